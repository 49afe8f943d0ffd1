/*
 * Handles the user-info reply for LoginActivity. On a "status" of 1 it builds a UserModel from
 * "obj" and stores its admin and VIP flags twice: in the in-memory settings from AppServices and
 * in preferences, so both copies agree. Failures only toast, with the server's "errorMes", a
 * parse-error message or a retry prompt.
 */
package com.weldevo.train.settings;

import com.weldevo.train.AppServices;
import com.weldevo.train.model.UserModel;
import com.weldevo.train.util.PreferenceUtil;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class LoginUserInfoCallback extends StringCallback {
    final LoginActivity activity;

    LoginUserInfoCallback(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    // request failed
    @Override
    public void onError(Call request, Exception exception) {
        UiUtils.showShortToast(this.activity, "连接失败，请重试！");
    }

    // response body received
    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("status") == 1) {
                UserModel user = new UserModel(json.optJSONObject("obj"));
                // The flags are turned into strings by appending "", since both stores take string
                // values.
                AppServices.getSettings().put("isAdmin", user.getIsAdmin() + "");
                AppServices.getSettings().put("isVip", user.getIsVip() + "");
                PreferenceUtil.putString(this.activity, "isAdmin", user.getIsAdmin() + "");
                PreferenceUtil.putString(this.activity, "isVip", user.getIsVip() + "");
            } else{
                // Unlike HeadUploadCallback and UserInfoCallback, a failing status here never
                // broadcasts a logout.
                UiUtils.showShortToast(this.activity, json.optString("errorMes"));
            }
        } catch (JSONException e) {
            UiUtils.showShortToast(this.activity, "服务器出错，请原谅！");
        }
    }
}
