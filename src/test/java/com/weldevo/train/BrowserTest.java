/*
 * Runs one paging scenario against the video, event and article browsers, then checks each one's
 * empty and error states and the swipe-back gesture on a browser screen. Each scenario opens a
 * browser from the main screen with openBrowser, drives its pull-to-refresh list with pull and
 * waits for the item counts the backend's pages produce. The list's mode shows whether paging is
 * open: BOTH while more pages may come, PULL_FROM_START once a short page has arrived.
 */
package com.weldevo.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video, event and article browsers: a tab per category, page by page, empty and error states,
 * item click; and the swipe back of their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends ScreenTest {

    @Test
    public void videoBrowserPagesThroughACategory() {
        browse(VIDEO);
    }

    @Test
    public void eventBrowserPagesThroughACategory() {
        browse(EVENT);
    }

    @Test
    public void articleBrowserPagesThroughACategory() {
        browse(INFO);
    }

    /** Pull up: next page, none once a page came short; pull down: first page again; click: detail. */
    private void browse(Screen s) {
        Activity browser = openBrowser(startMain(), s);
        assertEquals(s.tabs, texts(browser.findViewById(R.id.tabs)).toString());
        PullToRefreshBase<?> list = list(browser, s);
        // The first page is full, perPage items, so paging stays open.
        waitFor("first page", () -> items(list) == s.perPage);

        // A negative pull is from the end and asks for the next page; that page is short, so the
        // list then holds total items.
        pull(list, -400);
        waitFor("second page", () -> items(list) == s.total);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        pull(list, -400);
        // With pulling from the end switched off, this pull starts no request.
        assertFalse("a short page ends paging", list.isRefreshing());

        // A positive pull is from the start: page 1 replaces the list instead of adding to it, and
        // paging opens again.
        pull(list, 400);
        waitFor("first page again", () -> items(list) == s.perPage);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        Activity detail = openItem(browser, s, 0);
        // The detail url carries the app id and the first item's id as query parameters.
        assertTrue(lastUrl(detail).endsWith(s.page + "?appId=" + AppConfig.APP_ID + "&id=" + s.firstId));
    }

    @Test
    public void emptyCategoryAndFailedLoadWithRetry() throws Exception {
        MainActivity main = startMain();
        for (Screen s : new Screen[] {VIDEO, EVENT, INFO}) {
            Activity browser = openBrowser(main, s);
            ViewGroup tabs = (ViewGroup) ((ViewGroup) browser.findViewById(R.id.tabs)).getChildAt(0);
            // The third category tab, whose page the test expects to be empty.
            tabs.getChildAt(2).performClick();
            View empty = page(browser, 2);
            waitFor(s.kind + " empty page", () -> empty.findViewById(R.id.loading_page_empty).isShown());
            assertTrue(empty.findViewById(R.id.unregistered).isShown());
            tabs.getChildAt(0).performClick();
            PullToRefreshBase<?> first = list(browser, s);
            waitFor(s.kind + " first tab again", () -> first.isShown() && items(first) == s.perPage);

            String server = System.getProperty("train.server");
            // The socket is bound for a free port and closed at once by try-with-resources, so
            // requests to that port are refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("train.server", "http://127.0.0.1:" + closed.getLocalPort());
            }
            // A new browser is opened so its first load uses the unreachable address.
            browser = openBrowser(main, s);
            View failed = page(browser, 0);
            waitFor(s.kind + " error page", () -> failed.findViewById(R.id.loading_page_error).isShown());
            // Restored before the retry so the reload reaches the backend again.
            System.setProperty("train.server", server);
            failed.findViewById(R.id.refresh_page).performClick();
            PullToRefreshBase<?> list = list(browser, s);
            waitFor(s.kind + " list after retry", () -> list.isShown() && items(list) == s.perPage);
            // A successful retry hides the error view.
            assertFalse(failed.findViewById(R.id.loading_page_error).isShown());
        }
    }

    @Test
    public void dragFromLeftEdgeClosesScreen() {
        Activity browser = openBrowser(startMain(), EVENT);
        View decor = browser.getWindow().getDecorView();
        // This drag starts 100 px from the left, outside the edge strip, so SwipeBackLayout never
        // tracks it.
        drag(decor, 100, 300, 200, 0);
        assertFalse("a drag away from the edge", browser.isFinishing());
        // Started 5 px from the left, inside the strip, this drag finishes the screen.
        drag(decor, 5, 300, 200, 0);
        assertTrue(browser.isFinishing());
    }
}
