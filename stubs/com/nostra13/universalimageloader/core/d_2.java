// Stand-in: the short name of UIL's ImageLoader (a() = getInstance(), a(url, view) = displayImage),
// forwarding to the real UIL 1.9.5 with the URL moved to the train.server setting when set.
package com.nostra13.universalimageloader.core;

import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(OkHttpUtils.serverUrl(uri), imageView);
    }
}
