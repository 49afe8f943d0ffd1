/*
 * Applies an article's collected state to the detail screen when the status query returns; no
 * progress dialog is involved. On status 1, obj equal to 1 shows the collected state and any other
 * value, including a missing one, shows the uncollected state. Other statuses only broadcast login
 * expiry and, unlike the collect reply handler, leave the screen open.
 */
package com.weldevo.train.info;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.platform.util.Logger;
import com.weldevo.train.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CollectStatusCallback extends com.zhy.http.okhttp.callback.StringCallback {
    final InfoDetailActivity activity;
    CollectStatusCallback(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        UiUtils.showShortToast(this.activity, "连接失败，请重试！");
    }

    @Override
    public void onResponse(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            if (jsonObject.optInt("status") == 1) {
                if (jsonObject.optInt("obj") == 1) {
                    this.activity.showCollected();
                } else {
                    this.activity.showUncollected();
                }
            } else {
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent(BroadcastActions.LOGIN_EXPIRED));
            }
        } catch (JSONException e) {
            // Malformed JSON leaves the current state as it was and shows an error toast.
            Logger.d(InfoDetailActivity.TAG, "something went wrong while parsing json", e);
            UiUtils.showShortToast(this.activity, "服务器出错，请原谅！");
        }
    }
}
