package com.weldevo.train.plugin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import com.weldevo.train.AppResources;
import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.ImageLoader;

/**
 * 应用图标加载器
 *
 */

public class PluginImageLoader {

    public static final String SCHEME_SEPARATOR = "://";
    
    public static final String RESOURCE_SCHEME = "resname";
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";

    /**
     * Shared by every untinted network load. The tinted path builds a fresh loader per call and
     * sets its callback only on that one, so a callback is never set on this instance here.
     */
    private static ImageLoader imageLoader = new ImageLoader();
    /**
     * Application context captured when the class loads; used to reach resources for the tinted
     * drawable and the placeholder bitmap.
     */
    private static Context context = TrainAppContext.getInstance();

    /**
     * 显示应用图标
     *
     * @param imageView
     * @param pluginModel
     */
    public static void showIcon(ImageView imageView, PluginModel pluginModel) {
        showTintedIcon(imageView, pluginModel, null);
    }

    /**
     * 显示着色后的应用图标
     *
     * @param imageView
     * @param pluginModel
     * @param tint ColorStateList tintColor
     */
    public static void showTintedIcon(ImageView imageView, PluginModel pluginModel, ColorStateList tint) {
        final int defaultResId = R.drawable.plugin_loading;
        // A null view or model, a blank packageName, or a value without "://" all return at once
        // and leave the view's current image in place.
        if (imageView == null || pluginModel == null) {
            return;
        }

        String packageName = pluginModel.getPackageName();
        if (StringUtils.isBlank(packageName)) {
            return;
        }
        
        int startPos = packageName.indexOf(SCHEME_SEPARATOR);
        if (startPos < 0) {
            return;
        }
        
        String scheme = packageName.substring(0, startPos);
        String resName = packageName.substring(startPos + SCHEME_SEPARATOR.length(), packageName.length());
        if (StringUtils.isEqual(RESOURCE_SCHEME, scheme)) {
            // 按资源名反射查找drawable资源ID
            Object obj = FragmentResolver.getStaticField(AppResources.Drawables.class, resName);
            if (tint != null) {
                // A missing field falls back to the loading drawable. mutate gives this drawable
                // its own state, so the tint does not spread to other drawables loaded from the
                // same resource.
                int resId = obj != null ? (Integer) obj : defaultResId;
                Drawable drawable = context.getResources().getDrawable(resId).mutate();
                imageView.setImageDrawable(tintDrawable(drawable, tint));
            } else {
                imageView.setImageResource(obj != null ? (Integer) obj : defaultResId);
            }
        } else if (StringUtils.isEqual(HTTP_SCHEME, scheme) || StringUtils.isEqual(HTTPS_SCHEME, scheme)) {
            if (tint != null) {
                // A loader per call keeps the tint callback tied to this view alone.
                ImageLoader imageLoader = new ImageLoader();
                imageLoader.setImageCallback(new TintedImageCallback(imageView, tint));
                // The placeholder bitmap is decoded again from resources on every call.
                Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.plugin_loading);
                imageLoader.display(packageName, imageView, defaultBitmap);
            } else {
                Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.plugin_loading);
                imageLoader.display(packageName, imageView, defaultBitmap);
            }
        }
    }

    /**
     * DrawableCompat wraps the drawable so a tint list can be applied on older API levels as well.
     * Both callers in this package pass a drawable that is already mutated.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
    
}
