// Stand-in for Umeng share's UMImage under its short name: a shared image from a bitmap or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class j {
    final Bitmap bitmap;
    final String url;

    public j(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public j(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }
}
