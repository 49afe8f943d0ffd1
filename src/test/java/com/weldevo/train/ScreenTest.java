/*
 * Shared navigation for the browser and detail screen tests. Each Screen record ties a home-tab
 * button to its browser activity, list id, detail activity and the seed data's first category.
 * openBrowser gets from MainActivity to a browser. openItem waits for the first page, pulls up for
 * more pages until the wanted row exists, then clicks it and starts the detail screen. pull and
 * drag send synthetic finger gestures and then idle the main looper. The web view helpers let
 * detail tests read the last loaded URL and report a finished page, because the test WebView loads
 * nothing itself.
 */
package com.weldevo.train;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldevo.train.event.EventActivity;
import com.weldevo.train.event.EventDetailActivity;
import com.weldevo.train.home.HomeFragment;
import com.weldevo.train.info.InfoActivity;
import com.weldevo.train.info.InfoDetailActivity;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.video.VideoActivity;
import com.weldevo.train.video.VideoDetailActivity;

import org.robolectric.Robolectric;

/** Helpers of the browser and detail screen tests: the way there from the home tab, and a pull. */
public abstract class ScreenTest extends AppTest {

    /** One browser and its detail screen, with what the seed data puts in its first category. */
    protected static final class Screen {
        /**
         * button is the home tab's button id and list is the list id inside a category page. The
         * counts and ids are those the seed data gives the first category; vipIndex is kept as
         * that data defines it.
         */
        final int button, list, perPage, total, firstId, vipIndex;
        final Class<? extends Activity> browser, detail;
        /**
         * tabs is the category name list as List.toString prints it, and kind is the entity type
         * used in collection requests ("video", "activity" or "article").
         */
        final String tabs, kind, page;

        Screen(int button, Class<? extends Activity> browser, int list, String tabs, int perPage, int total,
               Class<? extends Activity> detail, String kind, String page, int firstId, int vipIndex) {
            this.button = button; this.browser = browser; this.list = list; this.tabs = tabs; this.perPage = perPage;
            this.total = total; this.detail = detail; this.kind = kind; this.page = page; this.firstId = firstId;
            this.vipIndex = vipIndex;
        }
    }

    /**
     * The tabs strings match what HomeTest expects each category button to hand over. The firstId
     * values 1, 101 and 201 match the ids HomeTest sees when the banner opens each detail screen.
     */
    protected static final Screen VIDEO = new Screen(R.id.tab_video_img, VideoActivity.class, R.id.video_list,
            "[职场技能, 安全生产, 管理培训]", 8, 10, VideoDetailActivity.class, "video", "getVideoPage", 1, 1);
    protected static final Screen EVENT = new Screen(R.id.tab_activity_img, EventActivity.class, R.id.event_list,
            "[线下培训, 讲座沙龙, 企业参访]", 6, 8, EventDetailActivity.class, "activity", "getActivityPage", 101, 7);
    protected static final Screen INFO = new Screen(R.id.tab_information_img, InfoActivity.class, R.id.info_list,
            "[行业资讯, 学习方法, 政策法规]", 7, 9, InfoDetailActivity.class, "article", "getArticlePage", 201, 5);

    /**
     * setup() creates, starts and resumes the activity, so the home fragment's views exist when
     * this returns.
     */
    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the home tab's button of the screen (until its categories are in) and starts the browser. */
    protected static Activity openBrowser(MainActivity main, Screen s) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("首页");
        View button = home.getView().findViewById(s.button);
        // Every check clicks again. While the categories are not loaded the button starts nothing,
        // so the click repeats until a started activity is queued.
        waitFor("categories", () -> {
            button.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return startNext(main, s.browser);
    }

    /** The view of the browser's category page (one that exists). */
    protected static View page(Activity browser, int index) {
        ViewPager pager = (ViewPager) browser.findViewById(R.id.pager);
        // instantiateItem returns the pager's existing fragment for that position. getView is null
        // for a page whose view was never created, hence the rule that the page must exist.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    protected static PullToRefreshBase<?> list(Activity browser, Screen s) {
        // Page 0 is the first category, the one the Screen counts describe.
        return (PullToRefreshBase<?>) page(browser, 0).findViewById(s.list);
    }

    /** The items shown by a list or grid (a list's header row is not one). */
    protected static int items(PullToRefreshBase<?> list) {
        AdapterView<?> view = (AdapterView<?>) list.getRefreshableView();
        // Before any data the adapter is null, giving 0. For a ListView with one header and 8
        // rows, getCount is 9 and the result is 8. A grid has no headers, so nothing is
        // subtracted.
        return view.getAdapter() == null ? 0
                : view.getCount() - (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0);
    }

    /** Taps the item (pulling up for more pages until it is there) and starts the detail screen it opens. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openItem(Activity browser, Screen s, int index) {
        PullToRefreshBase<?> list = list(browser, s);
        waitFor("first page", () -> items(list) > 0);
        while (items(list) <= index) {
            int shown = items(list);
            pull(list, -400);
            // shown is copied before the pull so the check compares against the count from before
            // it; each pass must add rows for the loop to move on.
            waitFor("next page", () -> items(list) > shown);
        }
        AdapterView<?> view = (AdapterView<?>) list.getRefreshableView();
        // getCount minus items is the header count. With one header, index 9 in a 10-item list
        // gives position 9 + 11 - 10 = 10.
        int position = index + view.getCount() - items(list);
        view.performItemClick(null, position, position);
        return (T) startNext(browser, s.detail);
    }

    /**
     * Pulls the pull-to-refresh view down (dy > 0) or up (dy < 0) by dy pixels, after dragging its
     * content to that end as a finger would.
     */
    protected static void pull(PullToRefreshBase<?> view, int dy) {
        // Drags are repeated while the content can still scroll toward the chosen end, at most 20
        // times. Pulling down starts at the top edge (y = 1); pulling up starts at the bottom
        // edge.
        for (int i = 0; i < 20 && view.getRefreshableView().canScrollVertically(dy > 0 ? -1 : 1); i++) {
            drag(view, view.getWidth() / 2f, dy > 0 ? 1 : view.getHeight() - 1, 0, dy);
        }
        // Once the content is at that end, this last drag moves the view itself and starts the
        // refresh.
        drag(view, view.getWidth() / 2f, dy > 0 ? 1 : view.getHeight() - 1, 0, dy);
    }

    /** A finger put down at (x, y) and moved by (dx, dy) before it is lifted. */
    protected static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // f is 0, 0.5, 1, 1: down at the start, a move halfway, a move the full distance, and
            // the lift there, 20 ms apart.
            float f = Math.min(i, 2) / 2f;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x + f * dx, y + f * dy, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs the work the gesture posted, such as scroll steps and refresh callbacks, before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static WebView webView(Activity detail) {
        return ((PullToRefreshBase<WebView>) detail.findViewById(R.id.pull_refresh_webView)).getRefreshableView();
    }

    protected static String lastUrl(Activity detail) {
        return shadowOf(webView(detail)).getLastLoadedUrl();
    }

    /** The web view reports that its page has loaded. */
    protected static void pageFinished(Activity detail) {
        WebView web = webView(detail);
        // The client's onPageFinished is called directly with the view's current URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    protected static boolean shown(Activity activity, int id) {
        // The id must exist in the activity's views, or findViewById returns null and this throws.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
