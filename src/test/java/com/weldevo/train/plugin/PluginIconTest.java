/*
 * Stores four plugins whose icon uris point at a packaged drawable, at a drawable name that does
 * not exist, and at two backend images. Each plugin is then shown through
 * PluginImageLoader.showTintedIcon into a fresh ImageView. Drawable icons are checked by the
 * resource they were created from, downloaded icons by bitmap width, and tinting by whether the
 * shown drawable reports itself stateful.
 */
package com.weldevo.train.plugin;

import static com.weldevo.train.plugin.PluginTest.plugin;
import static com.weldevo.train.plugin.PluginTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.weldevo.train.AppTest;
import com.weldevo.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plugin icons (PluginImageLoader): resname:// from the app's drawables, http(s) downloaded from
 * the backend with plugin_loading shown meanwhile, tinted when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginIconTest extends AppTest {

    /** A tint with states: a drawable carrying it reports itself stateful. */
    private static final ColorStateList TINT = new ColorStateList(
            new int[][] {{android.R.attr.state_pressed}, {}}, new int[] {Color.RED, Color.BLUE});

    /**
     * The plugin is looked up in PluginCache by id, so store must run first; passing null asks for
     * no tint, which is why the untinted views stay non-stateful.
     */
    private static ImageView show(String id, ColorStateList tint) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        PluginImageLoader.showTintedIcon(view, PluginCache.getPluginById(id), tint);
        return view;
    }

    /**
     * The width is read off the shown bitmap and is 0 when the BitmapDrawable holds none; the cast
     * throws if the view shows any other kind of drawable.
     */
    private static int width(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Test
    public void iconsFromDrawablesOrDownloadedTintedWhenAsked() throws Exception {
        // Both downloaded icons share this prefix on the test backend and differ only in file
        // name.
        String url = backend.baseUrl() + "/img/plugin-";
        store(plugin("logo", "标志", "NATIVE", "native://home").put("iconUri", "resname://logo"),
                plugin("none", "无图", "NATIVE", "native://home").put("iconUri", "resname://no_such_icon"),
                plugin("web", "网图", "NATIVE", "native://home").put("iconUri", url + "web.png"),
                plugin("tinted", "着色", "NATIVE", "native://home").put("iconUri", url + "tinted.png"));

        ImageView logo = show("logo", null);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertFalse(logo.getDrawable().isStateful());
        // An unknown resname falls back to the plugin_loading drawable instead of leaving the view
        // empty.
        assertEquals(R.drawable.plugin_loading, shadowOf(show("none", null).getDrawable()).getCreatedFromResId());
        assertTrue(show("logo", TINT).getDrawable().isStateful());

        // the 48px plugin_loading first, then the backend's 160 x 100 image
        final ImageView web = show("web", null);
        final ImageView tinted = show("tinted", TINT);
        assertEquals(48, width(web));
        // Both downloads are awaited together. The last assertion then checks that the tinted view
        // keeps its tint after its bitmap is replaced.
        waitFor("downloaded icons", () -> width(web) == 160 && width(tinted) == 160);
        assertFalse(web.getDrawable().isStateful());
        assertTrue(tinted.getDrawable().isStateful());
    }
}
