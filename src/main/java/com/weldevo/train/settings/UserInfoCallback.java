/*
 * Processes MyFragment's user-info reply. A "status" of 1 replaces fragment.user with a UserModel
 * built from "obj" and then calls saveUserFlags. Any other status is treated as an invalid
 * session: the server's "errorMes" is shown, and the local LOGOUT broadcast makes LogoutReceiver
 * clear the stored credentials.
 */
package com.weldevo.train.settings;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.model.UserModel;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class UserInfoCallback extends StringCallback {
    final MyFragment fragment;

    UserInfoCallback(MyFragment myFragment) {
        this.fragment = myFragment;
    }

    // request failed
    @Override
    public void onError(Call request, Exception exception) {
        UiUtils.showShortToast(this.fragment.getActivity(), "连接失败，请重试！");
    }

    // response body received
    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("status") == 1) {
                this.fragment.user = new UserModel(json.optJSONObject("obj"));
                this.fragment.saveUserFlags();
            } else {
                UiUtils.showShortToast(this.fragment.getActivity(), json.optString("errorMes"));
                // Every status other than 1 logs out here, whatever the message, unlike the upload
                // reply, which logs out only on the not-logged-in message.
                LocalBroadcastManager.getInstance(this.fragment.appContext).sendBroadcast(new Intent(BroadcastActions.LOGOUT));
            }
        } catch (JSONException e) {
            // A body that is not valid JSON only toasts; the current user and session stay as they
            // were.
            UiUtils.showShortToast(this.fragment.getActivity(), "服务器出错，请原谅！");
        }
    }
}
