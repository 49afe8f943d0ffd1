package com.weldevo.train.settings;

import android.app.ProgressDialog;

import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.b.f;

import okhttp3.k;

class SendCodeCallback extends f {
	final RegisterSendCodeActivity activity;
	final ProgressDialog dialog;

	SendCodeCallback(RegisterSendCodeActivity activity, ProgressDialog dialog) {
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
		activity.handleLoginResponse(response);
	}
}
