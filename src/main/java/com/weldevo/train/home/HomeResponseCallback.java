/*
 * Routes a banner request's outcome to HomeFragment. A failed call shows a connection-failure
 * toast, and any received body goes unparsed to parseBanners.
 */
package com.weldevo.train.home;

import com.weldevo.train.util.UiUtils;

class HomeResponseCallback extends com.zhy.http.okhttp.callback.StringCallback {
    final HomeFragment fragment;

    HomeResponseCallback(final HomeFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        UiUtils.showShortToast(fragment.getActivity(), "连接失败，请重试！");
    }

    @Override
    public void onResponse(String response) {
        fragment.parseBanners(response);
    }
}
