// Stand-in for Umeng share's ShareAction: collects the share and, on share(), reports success for the
// platform to the listener on the main thread (no share target is opened); the last share stays readable.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

public class ShareAction {
    /** The last share made (what a real share would hand to WeChat). */
    public static ShareAction last;

    public SHARE_MEDIA platform;
    private UMShareListener listener;
    public Object media;
    public String title;
    public String text;
    public String targetUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        media = video;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public void share() {
        last = this;
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onResult(p));
        }
    }
}
