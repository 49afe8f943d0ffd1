package com.weldevo.train.home;

import com.weldevo.train.model.NewestModel;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends to fragment.newestList, which onRefresh clears first. Status 1 with a non-empty
 * "obj" array shows the section; an empty or missing array hides it. Other statuses show the
 * server's "errorMes". Bad JSON shows a generic toast.
 */
class NewestCallback extends StringCallback {
    final HomeFragment fragment;

    NewestCallback(final HomeFragment homeFragment) {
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

            if (jo.optInt("status") == 1) {
                JSONArray array = jo.optJSONArray("obj");
                if (array != null && array.length() >= 1) {
                    // 解析json
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject itemJson = array.getJSONObject(i);
                        if (itemJson != null) {
                            fragment.newestList.add(new NewestModel(itemJson));
                        }
                    }
                    fragment.showNewestList();
                } else {
                    fragment.hideNewestList();
                }

            } else {
                UiUtils.showShortToast(fragment.appContext, jo.optString("errorMes"));
            }
        } catch (JSONException e) {
            UiUtils.showShortToast(fragment.getActivity(), "服务器出错，请原谅！");
        }
    }
}
