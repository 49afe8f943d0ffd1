/*
 * Finishes a comment post made by VideoDetailActivity.sendComment, and dismisses the progress
 * dialog first on every path, network errors included. On success it clears the input box on the
 * main thread through CommentClearTask, calls the page script so the comment list is redrawn, and
 * hides the soft keyboard. Any status other than 1 opens LoginActivity, closes the page and
 * broadcasts LOGIN_EXPIRED.
 */
package com.weldevo.train.video;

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
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class CommentCallback extends StringCallback {
    final VideoDetailActivity activity;
    final ProgressDialog dialog;

    CommentCallback(VideoDetailActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(Call call, Exception e) {
        UiUtils.dismissDialog(dialog);
        UiUtils.showShortToast(activity, "连接失败，请重试！");
    }

    @Override
    public void onResponse(String response) {
        UiUtils.dismissDialog(dialog);
        try {
            JSONObject result = new JSONObject(response);
            if (result.optInt("status") == 1) {
                UiUtils.showShortToast(activity, "评论成功！");
                UiUtils.runOnMainThread(new CommentClearTask(this));
                // The javascript: URL goes through the activity's loadUrl so that the loaded
                // page's refreshComment function runs.
                activity.loadUrl("javascript:refreshComment()");
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token is taken from the same input_comment view that was just
                // cleared, which closes the keyboard opened for it.
                manager.hideSoftInputFromWindow(activity.findViewById(R.id.input_comment).getWindowToken(), 0);
            } else {
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                activity.startActivity(loginIntent);
                activity.finish();
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BroadcastActions.LOGIN_EXPIRED));
            }
        } catch (JSONException e) {
            Logger.d(VideoDetailActivity.TAG, "something went wrong while parsing json", e);
            UiUtils.showShortToast(activity, "服务器出错，请原谅！");
        }
    }
}
