/*
 * Login request callback: both outcomes dismiss the progress dialog first, then a failure shows a
 * retry toast and a response body goes to LoginActivity.handleLoginResponse.
 */
package com.weldevo.train.settings;

import android.app.ProgressDialog;

import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class LoginCallback extends StringCallback {
    final LoginActivity activity;
    final ProgressDialog progressDialog;

    LoginCallback(LoginActivity loginActivity, ProgressDialog progressDialog) {
        this.activity = loginActivity;
        this.progressDialog = progressDialog;
    }

    // request failed
    @Override
    public void onError(Call request, Exception exception) {
        UiUtils.dismissDialog(this.progressDialog);
        UiUtils.showShortToast(this.activity, "连接失败，请重试！");
    }

    // response body received
    @Override
    public void onResponse(String response) {
        // Every response, whether its status is success or error, is passed on; judging it is left
        // to handleLoginResponse.
        UiUtils.dismissDialog(this.progressDialog);
        LoginActivity.handleLoginResponse(this.activity, response);
    }
}
