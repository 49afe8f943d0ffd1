package com.weldevo.train.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class LocalImageHolderView implements com.bigkoo.convenientbanner.a.b<Integer> {
    private ImageView imageView;
    @Override
    public View a(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void a(Context context, int position, Integer data) {
        imageView.setImageResource(data);
    }
}
