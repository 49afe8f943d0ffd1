/*
 * ImageLoader callback that tints a loaded network bitmap and sets it on the view captured at
 * construction, ignoring the imageView argument. PluginImageLoader creates one for each tinted
 * http or https icon.
 */
package com.weldevo.train.plugin;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.weldevo.train.util.ImageLoader;

import java.util.Map;

final class TintedImageCallback implements ImageLoader.ImageCallback {

    final ImageView targetView;
    final ColorStateList tintList;

    TintedImageCallback(ImageView targetView, ColorStateList tintList) {
        this.targetView = targetView;
        this.tintList = tintList;
    }

    @Override
    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Map<String, Object> params) {
        // A null bitmap leaves the view as this callback found it.
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            // The drawable is mutated before tinting so the tint stays on this drawable alone.
            targetView.setImageDrawable(PluginImageLoader.tintDrawable(drawable.mutate(), tintList));
        }
    }
}
