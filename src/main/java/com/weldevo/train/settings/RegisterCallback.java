package com.weldevo.train.settings;

import android.app.ProgressDialog;

import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.b.f;

import okhttp3.k;

class RegisterCallback extends f {
    final RegisterActivity activity;
    final ProgressDialog progressDialog;

    RegisterCallback(RegisterActivity registerActivity, ProgressDialog progressDialog) {
        this.activity = registerActivity;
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
        RegisterActivity.handleRegisterResponse(this.activity, response);
    }
}
