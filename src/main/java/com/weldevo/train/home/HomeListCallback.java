/*
 * Handles the reply to a category-list request for HomeFragment. A network failure shows a retry
 * toast, and a received body is handed, together with the caller's list, to the fragment's
 * parseCategoryList.
 */
package com.weldevo.train.home;

import com.weldevo.train.util.UiUtils;

import java.util.List;

class HomeListCallback extends com.zhy.http.okhttp.callback.StringCallback {
    final HomeFragment fragment;
    final List list;

    HomeListCallback(final HomeFragment frag, List list) {
        this.fragment = frag;
        this.list = list;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        UiUtils.showShortToast(fragment.getActivity(), "连接失败，请重试！");
    }

    @Override
    public void onResponse(String response) {
        fragment.parseCategoryList(response, list);
    }
}
