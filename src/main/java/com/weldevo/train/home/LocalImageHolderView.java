/*
 * Builds a banner page from a drawable resource id. createView makes one stretched ImageView, and
 * UpdateUI later sets the id on that same view.
 */
package com.weldevo.train.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Integer> {
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        // Relies on createView having run first for this holder, since imageView is null until
        // then.
        imageView.setImageResource(data);
    }
}
