/*
 * Handles the reply to an article request made from the collection list. A status of 1 wraps the
 * obj field in an InfoModel and opens InfoDetailActivity with it under the infoModel extra. Any
 * other status toasts the server's errorMes, and a connection error or a body that is not JSON
 * shows a fixed toast.
 */
package com.weldevo.train.collection;

import android.content.Intent;

import com.weldevo.train.info.InfoDetailActivity;
import com.weldevo.train.model.InfoModel;
import com.weldevo.train.util.UiUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class ArticleResponseCallback extends com.zhy.http.okhttp.callback.StringCallback {
    final CollectionFragment fragment;

    ArticleResponseCallback(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Call call, Exception e) {
        UiUtils.showShortToast(fragment.getActivity(), "连接失败，请重试！");
    }

    @Override
    public void onResponse(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // optInt yields 0 when status is absent, so a body without it takes the errorMes
            // branch.
            if (jsonObject.optInt("status") == 1) {
                InfoModel infoModel = new InfoModel(jsonObject.optJSONObject("obj"));

                Intent intent = new Intent(fragment.getActivity(), InfoDetailActivity.class);
                intent.putExtra("infoModel", infoModel);
                fragment.startActivity(intent);
            } else {
                UiUtils.showShortToast(fragment.getActivity(), jsonObject.optString("errorMes"));
            }
        } catch (JSONException e) {
            UiUtils.showShortToast(fragment.getActivity(), "服务器出错，请原谅！");
        }
    }
}
