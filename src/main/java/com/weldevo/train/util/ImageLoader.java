/*
 * Loads images into ImageViews through three tiers: a memory LRU cache shared by all instances, a
 * disk cache of files named by the hashed URL, and a download on a shared pool of five threads.
 * displayImage records the view's requested URL in pendingViews and shows a cached or default
 * bitmap. Otherwise it starts a LoadImageTask whose result comes back through an ImageLoadHandler,
 * which checks pendingViews again before applying the bitmap and saving it to disk. Per-instance
 * settings choose the cache directory, the compression quality, whether each cache is used and how
 * the bitmap reaches the view.
 */
package com.weldevo.train.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import com.weldevo.train.constants.AppConfig.AppPathConfig;
import com.weldevo.train.platform.config.AppConfigHolder;
import com.weldevo.train.platform.util.Logger;
import com.weldevo.train.platform.http.Client;

public class ImageLoader {

	/**
	 * Sized in kilobytes of bitmap memory: an eighth of the heap, e.g. 8192 KB of a 64 MB heap.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) { // 总容量
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Measured in kilobytes to match the capacity unit, so the cache evicts by bitmap
			// memory rather than by entry count.
			return value.getByteCount() / 1024;
		}
	};
	private static ExecutorService executor = Executors.newFixedThreadPool(5);// 固定五个线程来执行任务

	/**
	 * These package-visible fields are read by ImageLoadHandler when it saves a downloaded bitmap.
	 */
	String cacheDirectory = AppPathConfig.defaultCacheDir;
	int compressQuality = 100;
	boolean diskCacheEnabled = true;
	private boolean memoryCacheEnabled = true;
	private Bitmap defaultBitmap;
	private DrawableFactory drawableFactory;
	private ImageCallback imageCallback;

	public ImageLoader(){
		
	}

	public ImageLoader(Bitmap defaultBitmap){
		this.defaultBitmap = defaultBitmap;
	}
	
	public void setMemoryCacheEnabled(boolean memoryCacheEnabled) {
		this.memoryCacheEnabled = memoryCacheEnabled;
	}

	public void setDiskCacheEnabled(boolean diskCacheEnabled) {
		this.diskCacheEnabled = diskCacheEnabled;
	}

	public void setCompressQuality(int compressQuality) {
		this.compressQuality = compressQuality;
	}

	public void setDrawableFactory(DrawableFactory drawableFactory) {
		this.drawableFactory = drawableFactory;
	}

	public void setImageCallback(ImageCallback imageCallback) {
		this.imageCallback = imageCallback;
	}

	public void setCacheDirectory(String cacheDirectory) {
		this.cacheDirectory = cacheDirectory;
	}
	
	public void setDefaultBitmap(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public void display(String imageUrl, ImageView view) {
		displayImage(imageUrl, view, defaultBitmap, 0, 0, null);
	}

	public void display(String imageUrl, ImageView view, Map<String, Object> params) {
		displayImage(imageUrl, view, defaultBitmap, 0, 0, params);
	}
	
	public void display(String imageUrl, ImageView view, Bitmap defaultBitmap) {
		displayImage(imageUrl, view, defaultBitmap, 0, 0, null);
	}

	public void displayImage(String imageUrl, ImageView view, Bitmap defaultBitmap, int maxWidth, int maxHeight, Map<String, Object> params) {
		// Recorded before any lookup so that an older background load for this view sees a
		// different URL and is discarded.
		pendingViews.put(view, imageUrl); // 缓存图片url与显示它的ImageView

		// maxWidth and maxHeight only take effect on the download path; bitmaps from memory or
		// disk are used at their stored size.
		Bitmap bitmap = getCachedBitmap(imageUrl);
		if (bitmap != null) {
			applyBitmap(view, bitmap, params);
		} else {
			// try to find it in disk cache
			if (!diskCacheEnabled) {
				applyBitmap(view, defaultBitmap, params);
				loadInBackground(imageUrl, view, maxWidth, maxHeight, params);
			} else {
				// 计算本地存储路径
				String fileName = FileUtil.hashFileName(imageUrl);
				// The internal files directory is the fallback; when external storage is mounted,
				// the external cache directory replaces it.
				String imagePath = view.getContext().getFilesDir() + File.separator
						+ fileName;
				if (FileUtil.isExternalStorageMounted()) {
					File dir = FileUtil.getExternalDir(cacheDirectory);
					imagePath = dir.getAbsolutePath() + File.separator + fileName;
				}

				if (new File(imagePath).exists()) {
					bitmap = ImageUtils.loadBitmap(view.getContext(),
							fileName, cacheDirectory);
					// Promotes the disk hit into memory so later calls skip the file read.
					cacheBitmap(imageUrl, bitmap);
					applyBitmap(view, bitmap, params);
				} else {
					applyBitmap(view, defaultBitmap, params);
					loadInBackground(imageUrl, view, maxWidth, maxHeight, params);
				}
			}

		}
	}

	public Bitmap getCachedBitmap(String url) {
		Bitmap entry = getFromMemoryCache(url);
		if (entry != null) {
			Logger.log("LRUCache", "========get image from cache========");
		}
		return entry;
	}
	
	public void cacheBitmap(String url, Bitmap bitmap) {
		if (memoryCacheEnabled) {
			synchronized (memoryCache) {
				// The first bitmap stored for a URL is kept and a later one for the same key is
				// ignored; nothing is stored when memory caching is off.
				if (getFromMemoryCache(url) == null) {
					Logger.log("LRUCache", "========save image to cache========");
					if (url == null || bitmap == null)
						return;
					memoryCache.put(url, bitmap);
				}
			}
		}
	}

	public Bitmap getFromMemoryCache(String url) {
		// Reads the cache even when memoryCacheEnabled is false, so bitmaps stored earlier are
		// still returned.
		return memoryCache.get(url);
	}

	@SuppressLint("HandlerLeak")
	public void loadInBackground(String url, ImageView view, int maxWidth, int maxHeight, Map<String, Object> params) {
		// The handler is bound to the calling thread's Looper, so this must be called from a
		// thread that has one, normally the main thread.
		Handler handler = new ImageLoadHandler(this, view, url, params);
		executor.execute(new LoadImageTask(this, url, maxWidth, maxHeight,
                handler));
	}

	Bitmap downloadBitmap(String urlstring, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		try {
			HttpResponse response = Client.create(
					AppConfigHolder.getConfig().getHttpConfig()).execute(
					new HttpGet(urlstring));
			if (response != null) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// The whole response is buffered in memory before decoding.
				response.getEntity().writeTo(output);
				InputStream is = new ByteArrayInputStream(
						output.toByteArray());
				output.close();
				bitmap = BitmapFactory.decodeStream(is);
				// Scaling happens only when both bounds are positive, and it stretches to exactly
				// maxWidth by maxHeight without keeping the aspect ratio.
				if (maxWidth > 0 && maxHeight > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
				}
				cacheBitmap(urlstring, bitmap);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A FileNotFoundException caches the default bitmap under this URL, so later displays
			// show it from memory, while this call still returns null.
			if (defaultBitmap != null)
				cacheBitmap(urlstring, defaultBitmap);//save the default one
		} catch (Exception e) {
			e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
		
		return bitmap;
	}

	/**
	 * An ImageCallback takes over entirely; otherwise a DrawableFactory wraps the bitmap, and
	 * without one the bitmap is set directly.
	 */
	void applyBitmap(ImageView view, Bitmap bitmap, Map<String, Object> params) {
		if (imageCallback != null) {
			imageCallback.onBitmapLoaded(view, bitmap, params);
		} else {
			if (drawableFactory != null) {
				view.setImageDrawable(drawableFactory.createDrawable(bitmap, params));
			} else {
				view.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Weak keys let discarded views drop out without being held by the loader; each value is the
	 * URL most recently requested for that view.
	 */
	static Map<ImageView, String> pendingViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static interface ImageCallback {

		void onBitmapLoaded(ImageView view, Bitmap bitmap, Map<String, Object> params);
	}

	public static interface DrawableFactory {

		Drawable createDrawable(Bitmap bitmap, Map<String, Object> params);
	}
}
