/*
 * Handles the server reply to the head-image upload that HeadUploadRunnable started. A JSON
 * "status" of 1 counts as success: it toasts and schedules HeadCacheRefreshRunnable on the main
 * thread, because that runnable touches views. Any other status shows the server's "errorMes".
 */
package com.weldevo.train.settings;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class HeadUploadCallback extends StringCallback {
    final HeadUploadRunnable task;

    HeadUploadCallback(HeadUploadRunnable headUploadRunnable) {
        this.task = headUploadRunnable;
    }

    // request failed
    @Override
    public void onError(Call request, Exception exception) {
        UiUtils.showShortToast(this.task.fragment.getActivity(), "连接失败，请重试！");
    }

    // response body received
    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt yields 0 when "status" is absent, so a reply without it takes the failure
            // branch.
            if (json.optInt("status") == 1) {
                UiUtils.showShortToast(this.task.fragment.appContext, "上传成功!");
                UiUtils.runOnMainThread(new HeadCacheRefreshRunnable(this));
            } else {
                UiUtils.showShortToast(this.task.fragment.getActivity(), json.optString("errorMes"));
                // Only this exact not-logged-in message sends the local LOGOUT broadcast, so
                // LogoutReceiver clears the session; other errors leave the login in place.
                if ("未登录".equals(json.optString("errorMes"))) {
                    LocalBroadcastManager.getInstance(this.task.fragment.appContext).sendBroadcast(new Intent(BroadcastActions.LOGOUT));
                }
            }
        } catch (JSONException e) {
            UiUtils.showShortToast(this.task.fragment.getActivity(), "服务器出错，请原谅！");
        }
    }
}
