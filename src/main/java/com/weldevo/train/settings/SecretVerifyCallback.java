package com.weldevo.train.settings;

import android.app.ProgressDialog;

import com.weldevo.train.platform.util.HashUtils;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.b.f;

import okhttp3.k;

import org.json.JSONException;
import org.json.JSONObject;

class SecretVerifyCallback extends f {
	final RegisterSendCodeActivity activity;
	final ProgressDialog dialog;

	SecretVerifyCallback(RegisterSendCodeActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void a(k call, Exception e) {
		UiUtils.dismissDialog(dialog);
		UiUtils.showShortToast(activity, "连接失败，请重试！");
	}
	@Override
	public void a(String response) {
		UiUtils.dismissDialog(dialog);
		try {
			JSONObject json = new JSONObject(response);
			int status = json.optInt("status");
			if (status == 1) {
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
