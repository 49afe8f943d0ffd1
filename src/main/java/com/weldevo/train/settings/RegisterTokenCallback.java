/*
 * The same salt step as login, for the registration screen: status 1 turns activity.password into
 * MD5(hex MD5(password) + salt) and calls login, other statuses toast errorMes, and unparsable
 * bodies get a server-error toast.
 */
package com.weldevo.train.settings;

import android.app.ProgressDialog;

import com.weldevo.train.platform.util.HashUtils;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTokenCallback extends StringCallback {
	final RegisterSendCodeActivity activity;
	final ProgressDialog dialog;

	RegisterTokenCallback(RegisterSendCodeActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onError(Call call, Exception e) {
		UiUtils.dismissDialog(dialog);
		UiUtils.showShortToast(activity, "连接失败，请重试！");
	}
	@Override
	public void onResponse(String response) {
		UiUtils.dismissDialog(dialog);
		try {
			JSONObject json = new JSONObject(response);
			// A missing status reads as 0 and is treated as a failure.
			if (json.optInt("status") == 1) {
				String salt = json.optString("obj");
				// hash the password, then hash again together with the salt from the server
				activity.password = HashUtils.hash(HashUtils.hash(activity.password)+salt);
				activity.login();
			} else {
				UiUtils.showShortToast(activity, json.optString("errorMes"));
			}
		} catch (JSONException e) {
			UiUtils.showShortToast(activity, "服务器出错，请原谅！");
		}
	}
}
