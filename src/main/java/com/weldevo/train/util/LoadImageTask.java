/*
 * Runs on ImageLoader's thread pool: downloads and caches the bitmap, then sends it, possibly
 * null, as a Message to the ImageLoadHandler so applying it happens on that handler's thread.
 */
package com.weldevo.train.util;

import android.os.Handler;
import android.os.Message;

class LoadImageTask implements Runnable {
    final ImageLoader loader;
    final String url;
    final int width;
    final int height;
    final Handler handler;

    LoadImageTask(ImageLoader loader, String url, int maxWidth,
            int maxHeight, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.width = maxWidth;
        this.height = maxHeight;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.obj = loader.downloadBitmap(url, width, height);
        handler.sendMessage(message);
    }
}
