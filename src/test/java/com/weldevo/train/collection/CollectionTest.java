/*
 * Tests of the collection tab in MainActivity. newUser creates an account and posts its
 * collections straight to the backend before the app loads anything. A test then logs in, shows
 * tab 1 and waits until rows appear. Rows are read from the ListView's laid-out children, so
 * titles come back newest first, as the screen shows them. main is built lazily by showTab unless
 * a test has already built it. The users counter gives each account its own mobile number.
 */
package com.weldevo.train.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.weldevo.train.AppTest;
import com.weldevo.train.MainActivity;
import com.weldevo.train.MainFragmentTabHost;
import com.weldevo.train.R;
import com.weldevo.train.info.InfoDetailActivity;
import com.weldevo.train.model.InfoModel;
import com.weldevo.train.model.VideoModel;
import com.weldevo.train.platform.cache.AccountSession;
import com.weldevo.train.settings.LoginActivity;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshListView;
import com.weldevo.train.video.VideoDetailActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 收藏 tab (CollectionFragment) against the stand-in backend: login gate, paging, rows, states,
 * opening items and the reload after login, logout and collect broadcasts. A tall screen keeps
 * every loaded row laid out, so a pull at either end is possible without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CollectionTest extends AppTest {
    /**
     * Number of accounts made so far. The first newUser call yields mobile 13777000001.
     */
    private static int users;

    /**
     * Built by showTab on first use, or by a test that must create it after logging in.
     */
    private MainActivity main;

    @Test
    public void loggedOutTabOpensLoginAndShowsEmptyState() {
        // With no login, showing the tab queues LoginActivity, and the list falls back to its
        // empty state.
        CollectionFragment tab = showTab();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitFor("empty state", () -> shown(tab, R.id.loading_page_empty));
    }

    @Test
    public void loggedInTabShowsSixNewestCollectionsWithTheirFields() throws Exception {
        // The activity is built after the login here, so the session exists when the tab first
        // loads.
        logIn(newUser("video:1", "article:201", "activity:101", "video:3", "video:4", "video:5", "video:6"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counts the progress dialogs already shown, so the one load this test causes can be
        // counted.
        long waitDialogs = progressDialogs();
        CollectionFragment tab = showTab();
        waitFor("first page", () -> rows(tab).size() == 6);
        // one load, though the tab is both created and shown: one wait dialog, closed again
        assertEquals(waitDialogs + 1, progressDialogs());
        assertFalse(tab.loadingDialog.isShowing());

        // Seven collections, newest first, give six rows: video:6 down to video:3, then
        // activity:101 and article:201. video:1, the oldest, is left for page 2.
        assertEquals("[商务邮件写作, Excel 数据整理, 汇报演示技巧, 时间管理入门, 新员工入职培训, 今年培训行业的三个变化]",
                titles(tab).toString());
        View video = rows(tab).get(0), event = rows(tab).get(4), article = rows(tab).get(5);
        // The time is formatted by the same pattern in the default time zone, so the expected text
        // matches however the machine's zone is set.
        assertEquals("[商务邮件写作, 培训中心, 视频, 时间  " + time(1716768000000L) + "]", texts(video).toString());
        assertEquals("[新员工入职培训, 培训中心, 活动, 时间  " + time(1717200000000L) + "]", texts(event).toString());
        assertEquals("资讯", type(article).getText().toString());
        // Each entity type has its own label colour: video, event (activity) and article.
        assertEquals(0xFF43A047, type(video).getCurrentTextColor());
        assertEquals(0xFF8E24AA, type(event).getCurrentTextColor());
        assertEquals(0xFFFB8C00, type(article).getCurrentTextColor());
        // the cover comes from the backend (its images are 160 x 100)
        ImageView cover = (ImageView) video.findViewById(R.id.collection_icon);
        // The width check tells the backend's 160-pixel image apart from any placeholder drawable.
        waitFor("cover image", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 160);
    }

    @Test
    public void pullDownReloadsFirstPageAndPullUpAppendsTheNext() throws Exception {
        // Eight videos: page 1 holds video:8 to video:3, and page 2 holds video:2 and video:1.
        String mobile = newUser("video:1", "video:2", "video:3", "video:4", "video:5", "video:6", "video:7", "video:8");
        logIn(mobile);
        CollectionFragment tab = showTab();
        waitFor("first page", () -> rows(tab).size() == 6);
        assertEquals(PullToRefreshBase.Mode.BOTH, tab.listView.getMode());

        // A pull up appends page 2's two rows, 6 + 2 = 8.
        pull(tab, -1);
        waitFor("second page", () -> rows(tab).size() == 8);
        assertEquals("[情绪管理, 团队协作与分工, 商务邮件写作, Excel 数据整理, 汇报演示技巧, 时间管理入门, 会员专享：结构化思考, "
                + "高效沟通的五个习惯]", titles(tab).toString());
        // a short page ends paging: pull-down only
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, tab.listView.getMode());

        // reverseCollection makes article:201 the newest collection. The pull down reloads page 1
        // only, so it comes first and the list is cut back to six rows.
        collect(mobile, "article:201");
        pull(tab, 1);
        waitFor("first page again", () -> rows(tab).size() == 6);
        assertEquals("[今年培训行业的三个变化, 情绪管理, 团队协作与分工, 商务邮件写作, Excel 数据整理, 汇报演示技巧]",
                titles(tab).toString());
        // A full first page turns paging back on.
        assertEquals(PullToRefreshBase.Mode.BOTH, tab.listView.getMode());
    }

    @Test
    public void emptyLaterPageKeepsTheListAndEndsPaging() throws Exception {
        // Exactly six collections fill page 1, so paging stays on and the next page comes back
        // empty.
        logIn(newUser("video:1", "video:2", "video:3", "video:4", "video:5", "video:6"));
        CollectionFragment tab = showTab();
        waitFor("first page", () -> rows(tab).size() == 6);
        assertEquals(PullToRefreshBase.Mode.BOTH, tab.listView.getMode());

        pull(tab, -1);
        // The row count does not change here, so the end of the refresh is the only sign the
        // request is done.
        waitFor("empty second page", () -> !tab.listView.isRefreshing());
        assertFalse(shown(tab, R.id.loading_page_empty));
        assertEquals(6, rows(tab).size());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, tab.listView.getMode());
    }

    @Test
    public void emptyListShowsEmptyStateAndFailuresShowErrorStateWithRetry() throws Exception {
        String mobile = newUser();
        logIn(mobile);
        CollectionFragment tab = showTab();
        waitFor("empty state", () -> shown(tab, R.id.loading_page_empty));

        // no connection: the error state; its retry loads
        collect(mobile, "video:1");
        String server = System.getProperty("train.server");
        // The property is saved and then pointed at a port nothing listens on. It must be set back
        // before the retry, or the retry would fail the same way.
        System.setProperty("train.server", "http://127.0.0.1:" + closedPort());
        pull(tab, 1);
        waitFor("error state", () -> shown(tab, R.id.loading_page_error));
        System.setProperty("train.server", server);
        // The retry button sits in the error state view and reloads the list.
        tab.getView().findViewById(R.id.refresh_page).performClick();
        waitFor("row after retry", () -> rows(tab).size() == 1);
        assertFalse(shown(tab, R.id.loading_page_error) || shown(tab, R.id.loading_page_loading));

        // the only item removed elsewhere: a pull-down drops it from the list
        collect(mobile, "video:1");
        pull(tab, 1);
        waitFor("empty state again", () -> shown(tab, R.id.loading_page_empty));
        ListView list = tab.listView.getRefreshableView();
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // the server refuses (a newer login elsewhere): its message and the error state
        backend.tokenFor(mobile);
        pull(tab, 1);
        waitForToast("未登录");
        assertTrue(shown(tab, R.id.loading_page_error));
    }

    @Test
    public void videoAndArticleRowsOpenTheirDetailScreensEventRowDoesNothing() throws Exception {
        // Newest first, row 0 is article:204, row 1 is activity:102 and row 2 is video:3.
        logIn(newUser("video:3", "activity:102", "article:204"));
        CollectionFragment tab = showTab();
        waitFor("rows", () -> rows(tab).size() == 3);

        click(tab, 0);
        Intent info = waitForStart();
        assertEquals(InfoDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("培训效果如何评估", ((InfoModel) info.getSerializableExtra("infoModel")).getTitle());

        click(tab, 1);
        // The event row is clicked first. Since the next start found is the video screen and
        // nothing follows it, the event click started nothing.
        click(tab, 2);
        Intent video = waitForStart();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("时间管理入门", ((VideoModel) video.getSerializableExtra("videoModel")).getTitle());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listReloadsAtNextShowAfterLoginCollectChangeAndLogout() throws Exception {
        // Seven videos: six on page 1 and video:1 alone on page 2.
        String mobile = newUser("video:1", "video:2", "video:3", "video:4", "video:5", "video:6", "video:7");
        // No login yet, so showing the tab queues LoginActivity, which is built next and filled in
        // with newUser's password.
        CollectionFragment tab = showTab();
        LoginActivity login = startNext(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_userid)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitFor("login", login::isFinishing);
        // Leaving and showing the tab again triggers the reload after the login.
        showAgain(tab);
        waitFor("rows after login", () -> rows(tab).size() == 6);

        // on page 2, uncollect the newest in its detail screen: the reload starts at page 1
        pull(tab, -1);
        waitFor("second page", () -> rows(tab).size() == 7);
        click(tab, 0);
        // The detail screen starts only after the app's own detail request answers, so the test
        // waits for it.
        waitFor("detail screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        VideoDetailActivity detail = startNext(main, VideoDetailActivity.class);
        // The collected mark shows only once the detail screen has loaded the item's collected
        // state; clicking it uncollects video:7.
        waitFor("collected mark", () -> detail.findViewById(R.id.collect_sel).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.collect_sel).performClick();
        waitForToast("取消收藏");
        showAgain(tab);
        waitFor("reload without it", () -> !titles(tab).contains("团队协作与分工"));
        // With video:7 gone, the six remaining videos fill page 1 exactly, from video:6 to
        // video:1.
        assertEquals("[商务邮件写作, Excel 数据整理, 汇报演示技巧, 时间管理入门, 会员专享：结构化思考, 高效沟通的五个习惯]",
                titles(tab).toString());

        // Tab 2 holds the fragment tagged "我的", where the logout button is.
        clickTab(2);
        main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.logout).performClick();
        waitFor("logout", () -> !AccountSession.isLoggedIn());
        clickTab(1);
        waitFor("empty state after logout", () -> shown(tab, R.id.loading_page_empty));
    }

    // ---- helpers ----

    private CollectionFragment showTab() {
        // Tests that built the activity themselves keep theirs.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        clickTab(1);
        return (CollectionFragment) main.getSupportFragmentManager().findFragmentByTag("收藏");
    }

    private void clickTab(int index) {
        TabWidget tabs = ((MainFragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        tabs.getChildTabViewAt(index).performClick();
        // Idling finishes the tab switch and its fragment transaction, so the fragment looked up
        // by tag afterwards exists and has a view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A new account holding the given "type:id" collections, collected in this order (so the last is newest). */
    private static String newUser(String... collections) throws Exception {
        // %04d pads the counter to four digits: the third account is 13777000003.
        String mobile = "1377700" + String.format("%04d", ++users);
        backend.addUser(mobile, "123456", null);
        for (String c : collections) {
            // Posted one by one, so the order given is the collect order.
            collect(mobile, c);
        }
        return mobile;
    }

    /** The backend's reverseCollection, as the detail screens call it. */
    private static void collect(String mobile, String item) throws Exception {
        // "video:3" splits into the entity type "video" and the id "3".
        String[] t = item.split(":");
        // the account's current token (a new one would log the app out)
        String token = backend.user(mobile).optString("accessToken", null);
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/app/user/reverseCollection").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // An account that has no token yet gets one from tokenFor. appId is always 1 here.
            out.write(("mobile=" + mobile + "&accessToken=" + (token != null ? token : backend.tokenFor(mobile)) + "&appId=1"
                    + "&entityType=" + t[0] + "&entityId=" + t[1]).getBytes(StandardCharsets.UTF_8));
        }
        // Only the HTTP status is checked, not the reply body.
        assertEquals(200, c.getResponseCode());
    }

    private static int closedPort() throws Exception {
        // Port 0 picks a free port. The socket is closed on return, so connecting there is refused
        // unless something takes the port in between.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A pull on the list: direction 1 = down (from the start), -1 = up (from the end). */
    private static void pull(CollectionFragment tab, int direction) {
        PullToRefreshListView view = tab.listView;
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // 300 dp converted to pixels; direction -1 moves the finger up.
        float dy = direction * 300 * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The gesture starts mid-list. The tall screen keeps the list at both ends at once, so
        // either pull works without scrolling. Nothing is idled here; callers wait with waitFor.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The shown rows of the list, header row left out. */
    private static List<View> rows(CollectionFragment tab) {
        List<View> rows = new ArrayList<>();
        // A hidden list or a shown empty state counts as no rows, even if old row views are still
        // attached.
        if (tab.listView.getVisibility() != View.VISIBLE || shown(tab, R.id.loading_page_empty)) {
            return rows;
        }
        ListView list = tab.listView.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only item rows have a title view; header rows and other children are skipped.
            if (list.getChildAt(i).findViewById(R.id.title) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> titles(CollectionFragment tab) {
        List<String> out = new ArrayList<>();
        for (View row : rows(tab)) {
            out.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    private static String time(long millis) {
        // Uses the default time zone and pattern so it matches the row's text.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }

    /** A click on the row at this index (the list's header row is position 0). */
    private static void click(CollectionFragment tab, int row) {
        // Both position and id are row + 1 because the header sits at position 0.
        tab.listView.getRefreshableView().performItemClick(rows(tab).get(row), row + 1, row + 1);
    }

    /** Another tab, then 收藏 again. */
    private void showAgain(CollectionFragment tab) {
        // Showing another tab and coming back is what makes the tab reload at its next show.
        clickTab(0);
        clickTab(1);
    }

    private static long progressDialogs() {
        // Counts every progress dialog shown so far in the test, open or closed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    private static TextView type(View row) {
        return (TextView) row.findViewById(R.id.type);
    }

    private static boolean shown(CollectionFragment tab, int id) {
        return tab.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent waitForStart() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array from
        // inside the lambda.
        waitFor("an activity start", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }
}
