/*
 * Handles the salt request before login: on status 1 it replaces activity.password with the MD5 of
 * the hex MD5 of the typed password plus the salt from obj, then calls activity.login to send it.
 */
package com.weldevo.train.settings;

import android.app.ProgressDialog;

import com.weldevo.train.platform.util.HashUtils;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class LoginTokenCallback extends StringCallback {
    final LoginActivity activity;
    final ProgressDialog progressDialog;

    LoginTokenCallback(LoginActivity loginActivity, ProgressDialog progressDialog) {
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
        UiUtils.dismissDialog(this.progressDialog);
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 for a missing or non-numeric status, so such replies take the
            // errorMes path.
            if (json.optInt("status") == 1) {
                String salt = json.optString("obj");
                // This overwrites the typed password, so it must run once per typed value; a
                // second run would hash the hash.
                this.activity.password = HashUtils.hash(HashUtils.hash(activity.password) + salt);
                this.activity.login();
            } else {
                UiUtils.showShortToast(this.activity, json.optString("errorMes"));
            }
        } catch (JSONException e) {
            UiUtils.showShortToast(this.activity, "服务器出错，请原谅！");
        }
    }
}
