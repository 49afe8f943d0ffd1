/*
 * Background job that compresses the chosen head image into the cache directory and posts it with
 * the user's id and access token. HeadUploadCallback receives the reply. Every path, including a
 * failed compression or a thrown exception, dismisses the progress dialog through the UI thread.
 * Failures also show HeadUploadErrorRunnable on the main thread.
 */
package com.weldevo.train.settings;

import android.graphics.Bitmap;

import com.weldevo.train.AppServices;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.util.CacheUtils;
import com.weldevo.train.util.ImageUtils;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

class HeadUploadRunnable implements Runnable {
    final MyFragment fragment;
    final String imagePath;

    HeadUploadRunnable(MyFragment myFragment, String imagePath) {
        this.fragment = myFragment;
        this.imagePath = imagePath;
    }

    public void run() {
        try {
            String compressedImage = CacheUtils.getCacheDir(this.fragment.appContext) + "/head_compressed.jpg";
            // compressImage gets the arguments 1200, JPEG and 80; a false return skips the upload
            // and goes to the error runnable instead.
            if (ImageUtils.compressImage(this.imagePath, compressedImage, 1200, Bitmap.CompressFormat.JPEG, 80)) {
                // A millisecond timestamp is sent as a string parameter with the request.
                String timestamp = System.currentTimeMillis() + "";
                // The file part is named with the userId setting, and the same value is sent as
                // the "mobile" parameter.
                OkHttpUtils.post().url("http://www.shop.example/train/user/uploadFile").addFile("uploadFile", AppServices.getSettings().get("userId"), new File(compressedImage)).addParams("mobile", AppServices.getSettings().get("userId")).addParams("accessToken", AppServices.getSettings().get("accessToken")).addParams("appId", AppConfig.APP_ID).addParams("timestamp", timestamp).build().execute(new HeadUploadCallback(this));
                UiUtils.dismissProgressDialogOnUiThread();
            } else {
                UiUtils.dismissProgressDialogOnUiThread();
                UiUtils.runOnMainThread(new HeadUploadErrorRunnable(this));
            }
        } catch (Exception e) {
            UiUtils.dismissProgressDialogOnUiThread();
            UiUtils.runOnMainThread(new HeadUploadErrorRunnable(this));
        }
    }
}
