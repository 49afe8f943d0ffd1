/*
 * Robolectric test of the video detail screen's full-screen video. It drives the WebChromeClient's
 * custom-view callbacks directly and checks where the view is attached, the window's full-screen
 * flag and the requested orientation. It then checks that the first Back only leaves full screen,
 * and a second Back finishes the activity.
 */
package com.weldevo.train.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.weldevo.train.BarDetailTestBase;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The video detail screen (DetailTestBase, BarDetailTestBase) and its full-screen video. */
public class VideoDetailTest extends BarDetailTestBase {
    public VideoDetailTest() {
        super(VIDEO);
    }

    @Test
    public void fullScreenVideoEntersAndLeavesAndBackLeavesItFirst() {
        Activity d = open(0);
        // The shadow hands back the client the screen set on its WebView, so the callbacks run
        // without real video content.
        WebChromeClient chrome = shadowOf(webView(d)).getWebChromeClient();
        // Counts calls of the CustomViewCallback given to onShowCustomView, to show that each way
        // of leaving full screen calls it exactly once.
        AtomicInteger hidden = new AtomicInteger();
        FrameLayout video = new FrameLayout(d);

        chrome.onShowCustomView(video, hidden::incrementAndGet);
        assertSame(d.getWindow().getDecorView(), video.getParent());
        assertTrue(fullScreen(d));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, d.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertFalse(fullScreen(d));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, d.getRequestedOrientation());
        assertEquals(1, hidden.get());

        chrome.onShowCustomView(video, hidden::incrementAndGet);
        assertTrue(fullScreen(d));
        // Back while the video is full screen must hide it rather than finish the screen: the view
        // is detached, the flag clears, the count reaches 2 and the activity stays open.
        back(d);
        assertNull(video.getParent());
        assertFalse(fullScreen(d) || d.isFinishing());
        assertEquals(2, hidden.get());
        back(d);
        assertTrue(d.isFinishing());
    }

    private static boolean fullScreen(Activity d) {
        return (d.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static void back(Activity d) {
        // The platform's Activity reacts to Back on the up event of a press whose down it tracked,
        // so both events are sent.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
