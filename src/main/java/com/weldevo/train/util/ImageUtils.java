/*
 * Handles the app's image files: a disk cache of bitmaps, turning a picked image's Uri into a file
 * path, and shrinking an image file into another. loadBitmap and saveBitmap both resolve the file
 * through cacheFile, so a name saved with a given cacheDir is read back from the same place as
 * long as the storage mount state is unchanged. compressImage decodes twice, first only the bounds
 * to choose a power-of-two sampling, then the pixels, and scales exactly the rest of the way.
 */
package com.weldevo.train.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具：磁盘缓存读写、Uri 转路径、压缩
 */
public class ImageUtils {

    /**
     * 缓存文件的位置：外部存储已挂载时在 cacheDir 目录下，否则在应用的 files 目录下
     * （与 ImageLoader.displayImage 检查的路径相同）
     */
    private static File cacheFile(Context context, String fileName, String cacheDir) {
        // The location depends on the mount state at call time, so an image saved while storage
        // was mounted is not found under getFilesDir once it is unmounted.
        if (FileUtil.isExternalStorageMounted()) {
            return new File(FileUtil.getExternalDir(cacheDir), fileName);
        }
        return new File(context.getFilesDir(), fileName);
    }

    /**
     * 读取缓存的图片，没有或无法解码时为 null
     */
    public static Bitmap loadBitmap(Context context, String fileName, String cacheDir) {
        // decodeFile gives null for a missing or undecodable file instead of throwing, which is
        // how a cache miss shows up.
        return BitmapFactory.decodeFile(cacheFile(context, fileName, cacheDir).getAbsolutePath());
    }

    /**
     * 把图片写入缓存；url 以 .png 结尾时存 PNG（保留透明），否则存 JPEG
     */
    public static void saveBitmap(Context context, String fileName, Bitmap bitmap, int quality,
            String cacheDir, String url) throws IOException {
        File file = cacheFile(context, fileName, cacheDir);
        // The format follows the url, not the bitmap: a null url or any other ending, such as .jpg
        // or a query string after .png, gives JPEG. PNG is lossless and ignores quality.
        Bitmap.CompressFormat format = url != null && url.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // An existing file of that name is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // compress reports a failed write by returning false, so it is turned into an
            // IOException for the caller.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            // Closed in finally so the file handle is released even when compress fails or throws.
            out.close();
        }
    }

    /**
     * content:// 取媒体库的 _data 列，file:// 取其路径；取不到时为 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a bare file path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            Cursor cursor = null;
            try {
                // Only the media store's DATA column is asked for; a provider without it gives
                // index -1, hence null, or throws, which is caught below.
                cursor = context.getContentResolver().query(uri,
                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    return index >= 0 ? cursor.getString(index) : null;
                }
            } catch (Exception e) {
                // A failed query is printed and ends in the same null as an unknown scheme.
                e.printStackTrace();
            } finally {
                // Runs on every path, including the return from inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached for schemes other than file and content, for an empty cursor, and after a caught
        // exception.
        return null;
    }

    /**
     * 把 src 缩到长边不超过 maxSide，按 format、quality 写入 dest；成功返回 true
     */
    public static boolean compressImage(String src, String dest, int maxSide,
            Bitmap.CompressFormat format, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        // A file that cannot be decoded reports no size, and dest is never created.
        if (longer <= 0) {
            return false;
        }
        // the largest power-of-two sampling that keeps the longer side at least maxSide
        int sample = 1;
        // For a 4000 px long side and maxSide 1000: 4000/2 = 2000 gives 2, 4000/4 = 1000 gives 4,
        // 4000/8 = 500 stops, so the pixels are decoded at sample 4, about 1000 px.
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        // New options so inJustDecodeBounds is off and this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Power-of-two sampling can stop short: 3000 px with maxSide 1000 decodes at sample 2 to
        // 1500, so scale is 1000/1500 and the long side ends at 1000.
        if (Math.max(width, height) > maxSide) {
            float scale = (float) maxSide / Math.max(width, height);
            // Each rounded side is kept at least 1 px so a very thin image still yields a valid
            // bitmap.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            // createScaledBitmap may hand back the same bitmap; recycling it then would destroy
            // the image about to be written.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        FileOutputStream out = new FileOutputStream(dest);
        try {
            return bitmap.compress(format, quality, out);
        } finally {
            out.close();
            // Recycled whether compress succeeded or not; the method returns compress's result.
            bitmap.recycle();
        }
    }
}
