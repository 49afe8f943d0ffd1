/*
 * Applies the video's collected state to VideoDetailActivity's buttons when the page opens. Unlike
 * CollectCallback, it has no progress dialog, shows no success toast and sends no COLLECT_CHANGED
 * broadcast. A status other than 1 only broadcasts LOGIN_EXPIRED; it neither opens the login
 * screen nor closes the page.
 */
package com.weldevo.train.video;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.platform.util.Logger;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class CollectStatusCallback extends StringCallback {
    final VideoDetailActivity activity;

    CollectStatusCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        UiUtils.showShortToast(activity, "连接失败，请重试！");
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject result = new JSONObject(response);
            if (result.optInt("status") == 1) {
                // optInt reads a missing obj as 0, so the uncollected state is the fallback.
                if (result.optInt("obj") == 1) {
                    activity.showCollected();
                } else {
                    activity.showUncollected();
                }
            } else {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BroadcastActions.LOGIN_EXPIRED));
            }
        } catch (JSONException e) {
            Logger.d(VideoDetailActivity.TAG, "something went wrong while parsing json", e);
            UiUtils.showShortToast(activity, "服务器出错，请原谅！");
        }
    }
}
