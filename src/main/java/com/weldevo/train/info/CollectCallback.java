/*
 * Handles the server reply to a collect or uncollect request made from the detail screen.
 * onResponse closes the progress dialog and parses the body. On status 1 it sets the screen's
 * collected state from obj, shows a toast and broadcasts a collection change. Any other status
 * opens the login screen, finishes the detail screen and broadcasts login expiry. onError only
 * closes the dialog and shows a connection toast.
 */
package com.weldevo.train.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.platform.util.Logger;
import com.weldevo.train.settings.LoginActivity;
import com.weldevo.train.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CollectCallback extends com.zhy.http.okhttp.callback.StringCallback {
    final InfoDetailActivity activity;
    final ProgressDialog progressDialog;
    CollectCallback(final InfoDetailActivity activity,
                    final ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        // The dialog is closed before anything else, so it does not stay up after a network
        // failure.
        UiUtils.dismissDialog(progressDialog);
        UiUtils.showShortToast(this.activity, "连接失败，请重试！");
    }

    @Override
    public void onResponse(String responseBody) {
        UiUtils.dismissDialog(progressDialog);

        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // optInt yields 0 when status is missing or not numeric, so a body like {} takes the
            // login branch.
            if (jsonObject.optInt("status") == 1) {
                if (jsonObject.optInt("obj") == 1) {
                    this.activity.showCollected();
                    UiUtils.showShortToast(this.activity, "收藏成功");
                } else {
                    this.activity.showUncollected();
                    UiUtils.showShortToast(this.activity, "取消收藏");
                }
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent(BroadcastActions.COLLECTION_CHANGED));
            } else {
                Intent intent = new Intent(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent(BroadcastActions.LOGIN_EXPIRED));
            }
        } catch (JSONException e) {
            Logger.d(InfoDetailActivity.TAG, "something went wrong while parsing json", e);
            UiUtils.showShortToast(this.activity, "服务器出错，请原谅！");
        }
    }
}
