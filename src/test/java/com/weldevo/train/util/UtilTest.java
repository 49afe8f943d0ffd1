/*
 * Robolectric tests of two helpers: the static bitmap memory cache in ImageLoader, reached by
 * reflection, and the lookup of the top activity's name.
 */
package com.weldevo.train.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.weldevo.train.AppTest;
import com.weldevo.train.platform.AppContextBase;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Helpers the screens rest on: the image memory cache and the top activity lookup. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest extends AppTest {

    @Test
    public void memoryCacheCountsKilobytesOfBitmaps() throws Exception {
        Field field = ImageLoader.class.getDeclaredField("memoryCache");
        field.setAccessible(true);
        // get(null) works because memoryCache is a static field; the size is read before the call
        // so that entries left by other tests don't change the expected value.
        LruCache<?, ?> cache = (LruCache<?, ?>) field.get(null);
        int before = cache.size();
        new ImageLoader().cacheBitmap("http://example.com/100x100.png", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // A 100x100 ARGB_8888 bitmap takes 4 bytes per pixel, 40000 bytes, and integer division by
        // 1024 gives 39, so the size grows by 39.
        assertEquals(before + 40000 / 1024, cache.size());
    }

    @Test
    public void topActivityNameWithNoRunningTask() {
        assertEquals("", AppContextBase.getTopActivityName(RuntimeEnvironment.getApplication()));
    }
}
