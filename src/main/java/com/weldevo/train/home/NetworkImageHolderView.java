/*
 * Builds a banner page that shows an image loaded from a URL string. Each holder creates one
 * stretched ImageView and refills it in UpdateUI.
 */
package com.weldevo.train.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.weldevo.train.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Sets a bundled drawable before the asynchronous load, so the view has a local image
        // until the loaded one replaces it.
        imageView.setImageResource(R.drawable.test);
        ImageLoader.getInstance().displayImage(data,imageView);
    }
}
