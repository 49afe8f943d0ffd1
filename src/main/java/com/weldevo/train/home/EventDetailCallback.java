/*
 * Handles the response to the POST sent by loadActivityDetail. On status 1 it builds an EventModel
 * from the "obj" object and starts EventDetailActivity with it under the "eventModel" extra. Other
 * statuses show the server's "errorMes", and failed requests or malformed JSON show fixed toasts.
 */
package com.weldevo.train.home;

import android.content.Intent;

import com.weldevo.train.event.EventDetailActivity;
import com.weldevo.train.model.EventModel;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class EventDetailCallback extends StringCallback {
    final HomeFragment fragment;

    EventDetailCallback(final HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public void onError(final Call call,
                     final Exception e) {
        UiUtils.showShortToast(fragment.getActivity(), "连接失败，请重试！");
    }

    @Override
    public void onResponse(final String result) {
        JSONObject jo;
        try {
            jo = new JSONObject(result);

            // optInt gives 0 when "status" is missing or not a number, so such responses take the
            // error branch.
            if (jo.optInt("status") == 1) {
                EventModel model = new EventModel(jo.optJSONObject("obj"));
                Intent intent = new Intent(fragment.getActivity(), EventDetailActivity.class);
                intent.putExtra("eventModel", model);
                fragment.startActivity(intent);
            } else {
                UiUtils.showShortToast(fragment.getActivity(), jo.optString("errorMes"));
            }
        } catch (JSONException e) {
            UiUtils.showShortToast(fragment.getActivity(), "服务器出错，请原谅！");
        }
    }
}
