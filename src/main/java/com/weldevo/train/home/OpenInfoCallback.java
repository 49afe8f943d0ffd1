/*
 * Turns the reply to an article request into an opened detail screen. With status 1 it wraps the
 * obj payload in an InfoModel and starts InfoDetailActivity with it under "infoModel", the key
 * that activity reads back. Any other status shows the server's errorMes text. A network failure
 * or an unparsable body shows a fixed toast instead.
 */
package com.weldevo.train.home;

import android.content.Intent;

import com.weldevo.train.info.InfoDetailActivity;
import com.weldevo.train.model.InfoModel;
import com.weldevo.train.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OpenInfoCallback extends com.zhy.http.okhttp.callback.StringCallback {

    final HomeFragment fragment;

    OpenInfoCallback(final HomeFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        UiUtils.showShortToast(fragment.getActivity(), "连接失败，请重试！");
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            // optInt returns 0 for a missing or non-numeric status, so such replies take the error
            // branch.
            if (responseJson.optInt("status") == 1) {
                InfoModel info = new InfoModel(responseJson.optJSONObject("obj"));
                Intent intent = new Intent(fragment.getActivity(), InfoDetailActivity.class);
                intent.putExtra("infoModel", info);
                fragment.startActivity(intent);
            } else {
                UiUtils.showShortToast(fragment.getActivity(), responseJson.optString("errorMes"));
            }
        } catch (JSONException e) {
            UiUtils.showShortToast(fragment.getActivity(), "服务器出错，请原谅！");
        }
    }
}
