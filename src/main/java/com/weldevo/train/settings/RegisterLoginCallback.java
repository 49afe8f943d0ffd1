/*
 * Registration's login callback: it dismisses the dialog on either outcome, then shows a retry
 * toast on failure or passes the body to activity.handleLoginResponse.
 */
package com.weldevo.train.settings;

import android.app.ProgressDialog;

import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class RegisterLoginCallback extends StringCallback {
	final RegisterSendCodeActivity activity;
	final ProgressDialog dialog;

	RegisterLoginCallback(RegisterSendCodeActivity activity, ProgressDialog dialog) {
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
		// The body is passed on whatever its status; RegisterSendCodeActivity decides what it
		// means.
		activity.handleLoginResponse(response);
	}
}
