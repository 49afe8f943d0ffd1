package com.weldevo.train.settings;

import android.app.ProgressDialog;

import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.b.f;

import okhttp3.k;

class FindPasswordCallback extends f {
    final FindPasswordActivity activity;
    final ProgressDialog progressDialog;

    FindPasswordCallback(FindPasswordActivity findPasswordActivity, ProgressDialog progressDialog) {
        this.activity = findPasswordActivity;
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
        FindPasswordActivity.handleResetVerifyResponse(this.activity, response);
    }
}
