/*
 * Receives the update-check HTTP reply for InitUpdateDelegate and always dismisses its progress
 * dialog first. It forwards the "obj" payload to the stored callback, or shows a toast for errors
 * and unparseable replies.
 */
package com.weldevo.train.util;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckCallback extends StringCallback
{
	UpdateCheckCallback(InitUpdateDelegate owner)
	{
		this.owner = owner;
	}

	final InitUpdateDelegate owner;

	@Override
	public void onError(Call call, Exception e)
	{
		UiUtils.dismissDialog(owner.progressDialog);
		UiUtils.showShortToast(owner.context, "连接失败，请重试！");
	}

	@Override
	public void onResponse(String response)
	{
		UiUtils.dismissDialog(owner.progressDialog);
		try
		{
			JSONObject json = new JSONObject(response);
			// Only status 1 counts as success; a successful reply with no "obj" object is dropped
			// without a message.
			if (json.optInt("status") == 1)
			{
				JSONObject jsonObject = json.optJSONObject("obj");

				if (jsonObject != null)
				{
					owner.callback.onResult(owner.context, jsonObject);
				}
			}
			else
			{
				UiUtils.showShortToast(owner.context, json.optString("errorMes"));
			}

		}
		catch (JSONException e)
		{
			UiUtils.showShortToast(owner.context, "服务器出错，请原谅！");

		}

	}
}
