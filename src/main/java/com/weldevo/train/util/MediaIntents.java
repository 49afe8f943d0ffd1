/*
 * Opens the system camera or gallery for a result, which comes back to the calling activity's
 * onActivityResult under the given requestCode.
 */
package com.weldevo.train.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、选图的系统界面
 */
public class MediaIntents {

    /**
     * 拍照，照片写到 output
     */
    public static void captureImage(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to output, so the caller reads the
        // image from that Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选一张图片，结果的 data 为它的 Uri
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Pointing the pick at external image content with an image MIME type limits the choice to
        // pictures.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
