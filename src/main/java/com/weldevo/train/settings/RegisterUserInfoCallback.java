/*
 * Handles the user-info reply after registration: on status 1 it stores the admin and VIP flags as
 * strings both in the shared SettingsStore and in preferences; failures only show a toast, since
 * no dialog is involved.
 */
package com.weldevo.train.settings;

import com.weldevo.train.AppServices;
import com.weldevo.train.model.UserModel;
import com.weldevo.train.util.PreferenceUtil;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterUserInfoCallback extends StringCallback {
	final RegisterSendCodeActivity activity;

	RegisterUserInfoCallback(RegisterSendCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onError(Call call, Exception e) {
		UiUtils.showShortToast(activity, "连接失败，请重试！");
	}
	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.optInt("status") == 1) {
				UserModel model = new UserModel(json.optJSONObject("obj"));
				//更新管理员和VIP状态
				AppServices.getSettings().putValue("isAdmin", model.getIsAdmin() + "");
				// Written to both stores so that readers of either one, the in-memory
				// SettingsStore or the preferences it is later loaded from, see the same value.
				AppServices.getSettings().putValue("isVip",model.getIsVip()+"");
				PreferenceUtil.putString(activity, "isAdmin", model.getIsAdmin() + "");
				PreferenceUtil.putString(activity, "isVip", model.getIsVip() + "");
			} else {
				UiUtils.showShortToast(activity, json.optString("errorMes"));
			}
		} catch (JSONException e) {
			UiUtils.showShortToast(activity, "服务器出错，请原谅！");
		}
	}
}
