/*
 * Receives a downloaded bitmap from LoadImageTask on the thread that created this handler (the one
 * calling ImageLoader.loadInBackground), then shows it and writes it to the disk cache.
 */
package com.weldevo.train.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;

class ImageLoadHandler extends Handler {
    final ImageLoader loader;
    final ImageView view;
    final String url;
    final Map params;

    ImageLoadHandler(ImageLoader loader, ImageView view, String url,
            Map params) {
        this.loader = loader;
        this.view = view;
        this.url = url;
        this.params = params;
    }

    @Override
    public void handleMessage(Message message) {
        String url = ImageLoader.pendingViews.get(view);
        // pendingViews holds the latest URL asked for this view, so when the view has since been
        // given another URL the stale result is dropped; a null bitmap from a failed download is
        // dropped too.
        if (url != null && url.equals(this.url) && message.obj != null) {
            loader.applyBitmap(view, (Bitmap) message.obj, params);
            try {
                if (loader.diskCacheEnabled) {
                    ImageUtils.saveBitmap(view.getContext(),
                            FileUtil.hashFileName(this.url),
                            (Bitmap) message.obj, loader.compressQuality,
                            loader.cacheDirectory, this.url);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
