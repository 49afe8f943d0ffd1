package com.weldevo.train.home;

import com.weldevo.train.util.UiUtils;

import java.util.List;

class HomeListCallback extends com.zhy.http.okhttp.b.f {
    final HomeFragment fragment;
    final List list;

    HomeListCallback(final HomeFragment frag, List list) {
        this.fragment = frag;
        this.list = list;
    }

    @Override
    public void a(okhttp3.k call, Exception e) {
        UiUtils.showShortToast(fragment.getActivity(), "连接失败，请重试！");
    }

    @Override
    public void a(String response) {
        fragment.parseCategoryList(response, list);
    }
}
