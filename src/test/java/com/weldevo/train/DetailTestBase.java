/*
 * Holds the tests every detail screen shares, each subclass passing the Screen that names its
 * activity, page and item ids. open reaches a detail as a user does, through the main screen and a
 * browser, creating each once per test and reusing them for later opens. The tests drive the
 * WebView client's callbacks directly through the Robolectric shadow to check loading, error and
 * reload, the closing of a screen started without an item, and the VIP gate applied after a page
 * finishes.
 */
package com.weldevo.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What every detail screen does with its page; run by each screen's test with its Screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class DetailTestBase extends ScreenTest {
    protected final Screen s;
    protected MainActivity main;
    /**
     * Kept so a second open in the same test reuses the loaded list instead of opening another
     * browser.
     */
    private Activity browser;

    protected DetailTestBase(Screen s) {
        this.s = s;
    }

    /** Opens the item of the first category from the home tab through the browser. */
    protected <T extends Activity> T open(int index) {
        if (main == null) {
            main = startMain();
        }
        if (browser == null) {
            browser = openBrowser(main, s);
        }
        return openItem(browser, s, index);
    }

    @Test
    public void pageLoadsAndReloads() {
        Activity d = open(0);
        WebView web = webView(d);
        assertTrue(lastUrl(d).endsWith(s.page + "?appId=" + AppConfig.APP_ID + "&id=" + s.firstId));
        assertTrue(web.getSettings().getUserAgentString().endsWith("exampletrain"));
        // The progress view stays up until a load finishes.
        assertTrue(shown(d, R.id.progress));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // An error followed by onPageFinished for the same url must leave the error view up; the
        // finish alone does not clear it.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "failed", web.getUrl());
        client.onPageFinished(web, web.getUrl());
        assertTrue("error view stays after the failed load", shown(d, R.id.loading_page_error));
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        d.findViewById(R.id.refresh_page).performClick();
        // Runs what the click posted to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(d, R.id.loading_page_error) || shown(d, R.id.progress));

        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "failed", web.getUrl());
        // After another error, a pull from the start reloads the page and hides the error view.
        pull((PullToRefreshBase<?>) d.findViewById(R.id.pull_refresh_webView), 400);
        assertFalse("pulled page reloaded", shown(d, R.id.loading_page_error));
    }

    @Test
    public void missingItemClosesScreenWithToast() {
        // Built with no intent, so the screen has no item and no url.
        Activity d = Robolectric.buildActivity(s.detail).setup().get();
        assertTrue(d.isFinishing());
        assertEquals("Url不能为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipOnlyItemHidesPageForNonVipAndFlagDoesNotCarryOver() {
        AppServices.getSettings().put("isVip", "1");
        // vipIndex is the item reserved for VIP members.
        Activity vip = open(s.vipIndex);
        pageFinished(vip);
        assertFalse(lastUrl(vip).startsWith("javascript:"));
        AppServices.getSettings().put("isVip", "0");
        // isVip is read again at each page finish, so the same screen now hides its page by
        // calling falseMember.
        pageFinished(vip);
        assertEquals("javascript:falseMember()", lastUrl(vip));

        // A free item opened next loads its own url with no falseMember call, so the gate does not
        // carry over to the next screen.
        Activity free = open(0);
        pageFinished(free);
        assertTrue(lastUrl(free).endsWith("&id=" + s.firstId));
    }
}
