/*
 * Fills HomeFragment's shared recommendList from a recommendation reply, then tells the fragment
 * to show or hide the editor-recommend section. Non-success statuses show the server's errorMes,
 * and network or parse failures show fixed toasts.
 */
package com.weldevo.train.home;

import com.weldevo.train.model.RecommendModel;
import com.weldevo.train.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecommendCallback extends com.zhy.http.okhttp.callback.StringCallback {

    final HomeFragment fragment;

    RecommendCallback(final HomeFragment frag) {
        fragment = frag;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        UiUtils.showShortToast(fragment.getActivity(), "连接失败，请重试！");
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.optInt("status") == 1) {
                JSONArray recommends = responseJson.optJSONArray("obj");
                // A missing or empty obj array hides the section and adds nothing to the list.
                if (recommends == null || recommends.length() < 1) {
                    fragment.hideEditorRecommend();
                    return;
                }

                int len = recommends.length();
                for (int i = 0; i < len; i++) {
                    // getJSONObject throws if an entry is not an object. That ends the loop with
                    // earlier entries already added, shows the server-error toast, and never
                    // reaches showEditorRecommend.
                    JSONObject obj = recommends.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    // Appends to the fragment's existing list, which is not cleared here, so a
                    // second reply adds to the earlier items.
                    fragment.recommendList.add(new RecommendModel(obj));
                }
                fragment.showEditorRecommend();
            } else {
                UiUtils.showShortToast(fragment.appContext, responseJson.optString("errorMes"));
            }
        } catch (JSONException e) {
            UiUtils.showShortToast(fragment.getActivity(), "服务器出错，请原谅！");
        }
    }
}
