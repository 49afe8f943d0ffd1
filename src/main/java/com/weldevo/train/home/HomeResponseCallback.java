package com.weldevo.train.home;

import com.weldevo.train.util.UiUtils;

class HomeResponseCallback extends com.zhy.http.okhttp.b.f {
    final HomeFragment fragment;

    HomeResponseCallback(final HomeFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void a(okhttp3.k call, Exception e) {
        UiUtils.showShortToast(fragment.getActivity(), "连接失败，请重试！");
    }

    @Override
    public void a(String response) {
        fragment.parseBanners(response);
    }
}
