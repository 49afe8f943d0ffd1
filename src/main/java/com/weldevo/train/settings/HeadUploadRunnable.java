package com.weldevo.train.settings;

import android.graphics.Bitmap;

import com.weldevo.train.AppServices;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.util.CacheUtils;
import com.weldevo.train.util.ImageUtils;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.b_2;

import java.io.File;

class HeadUploadRunnable implements Runnable {
    final MyFragment fragment;
    final String imagePath;

    HeadUploadRunnable(MyFragment myFragment, String str) {
        this.fragment = myFragment;
        this.imagePath = str;
    }

    public void run() {
        try {
            String compressedImage = CacheUtils.getCacheDir(this.fragment.appContext) + "/head_compressed.jpg";
            if (ImageUtils.compressImage(this.imagePath, compressedImage, 1200, Bitmap.CompressFormat.JPEG, 80)) {
                String timestamp = System.currentTimeMillis() + "";
                b_2.g().a("http://www.shop.example/train/user/uploadFile").a("uploadFile", AppServices.getSettings().get("userId"), new File(compressedImage)).a("mobile", AppServices.getSettings().get("userId")).a("accessToken", AppServices.getSettings().get("accessToken")).a("appId", AppConfig.APP_ID).a("timestamp", timestamp).a().b(new HeadUploadCallback(this));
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
