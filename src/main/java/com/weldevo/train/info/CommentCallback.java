/*
 * Processes the reply to posting an article comment from InfoDetailActivity. Both outcomes first
 * dismiss the progress dialog that sendComment opened. Status 1 clears the input on the main
 * thread, runs the page's refreshComment script to reload comments, and hides the keyboard. Any
 * other status leaves for login and broadcasts a logout, while a network failure or malformed body
 * only shows a toast.
 */
package com.weldevo.train.info;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.inputmethod.InputMethodManager;

import com.weldevo.train.R;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.platform.util.Logger;
import com.weldevo.train.settings.LoginActivity;
import com.weldevo.train.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CommentCallback extends com.zhy.http.okhttp.callback.StringCallback {

    final InfoDetailActivity activity;
    final ProgressDialog dialog;

    CommentCallback(final InfoDetailActivity activity, final ProgressDialog pd) {
        this.activity = activity;
        this.dialog = pd;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        UiUtils.dismissDialog(dialog);
        UiUtils.showShortToast(activity, "连接失败，请重试！");
    }

    @Override
    public void onResponse(String response) {
        UiUtils.dismissDialog(dialog);
        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.optInt("status") == 1) {
                UiUtils.showShortToast(activity, "评论成功！");
                // The view change goes through ClearInputRunnable so it is posted to the main
                // thread.
                UiUtils.runOnMainThread(new ClearInputRunnable(this));
                activity.loadUrl("javascript:refreshComment()");
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the input box's window token, with no extra flags.
                imm.hideSoftInputFromWindow(activity.findViewById(R.id.input_comment).getWindowToken(), 0);
            } else {
                // any failure sends the user back to the login screen
                final Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                activity.finish();
                // The broadcast stays inside the app process and is sent after finish(), reaching
                // any receiver registered for ACTION_LOGOUT.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BroadcastActions.ACTION_LOGOUT));
            }
        } catch (JSONException e) {
            Logger.d(InfoDetailActivity.TAG, "something went wrong while parsing json", e);
            UiUtils.showShortToast(activity, "服务器出错，请原谅！");
        }
    }
}
