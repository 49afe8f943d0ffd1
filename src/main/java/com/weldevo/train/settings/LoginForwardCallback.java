package com.weldevo.train.settings;

import android.app.ProgressDialog;

import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.b.f;

import okhttp3.k;

class LoginForwardCallback extends f {
    final LoginActivity activity;
    final ProgressDialog progressDialog;

    LoginForwardCallback(LoginActivity loginActivity, ProgressDialog progressDialog) {
        this.activity = loginActivity;
        this.progressDialog = progressDialog;
    }

    // request failed
    @Override
    public void a(k request, Exception exception) {
        UiUtils.dismissDialog(this.progressDialog);
        UiUtils.showShortToast(this.activity, "连接失败，请重试！");
    }

    // response body received
    @Override
    public void a(String response) {
        UiUtils.dismissDialog(this.progressDialog);
        LoginActivity.handleLoginResponse(this.activity, response);
    }
}
