/*
 * Tests of the home tab in MainActivity: what it shows from the backend, pull-down reloads, the
 * turning banner, clicks into detail and category screens, and failure toasts. For other data,
 * serverAnswers starts an in-process HttpServer that returns one body for every path.
 * answerOrClose can instead point requests at a closed port. Both work by setting the
 * "train.server" system property, which affects requests made after it is set. So most tests show
 * home first with the normal backend, then switch and pull down. stopFake stops the server after
 * each test.
 */
package com.weldevo.train.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldevo.train.AppTest;
import com.weldevo.train.MainActivity;
import com.weldevo.train.R;
import com.weldevo.train.event.EventActivity;
import com.weldevo.train.event.EventDetailActivity;
import com.weldevo.train.info.InfoActivity;
import com.weldevo.train.info.InfoDetailActivity;
import com.weldevo.train.model.CategoryModel;
import com.weldevo.train.model.EventModel;
import com.weldevo.train.model.InfoModel;
import com.weldevo.train.model.VideoModel;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshScrollView;
import com.weldevo.train.video.VideoActivity;
import com.weldevo.train.video.VideoDetailActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home tab: its lists from the backend, pull-down reload, banner, detail and category screens, failures. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
    /**
     * Kept so tests can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HomeFragment home;
    /**
     * The in-process server started by serverAnswers, or null when none runs.
     */
    private HttpServer fake;

    @After
    public void stopFake() {
        if (fake != null) {
            // A delay of 0 stops the server at once.
            fake.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void firstShowLoadsCategoriesBannerRecommendationsAndNewest() {
        showHome();
        // No toast means every home request succeeded.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("[时间管理入门, 培训效果如何评估, 销售技能训练营, 消防安全常识]", texts(recommendStrip()).toString());
        // Each row reads "title label", and the label names the type: 活动 for activity, 资讯 for
        // article, 视频 for video.
        assertEquals("[新员工入职培训 活动, 今年培训行业的三个变化 资讯, 高效沟通的五个习惯 视频, 会员专享：结构化思考 视频, "
                + "企业为何重视内训 资讯, 销售技能训练营 活动, 汇报演示技巧 视频, 微课制作要点 资讯, 项目管理实务 活动, "
                + "Excel 数据整理 视频]", newestRows().toString());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.ll_editorRecommend).getVisibility());
        // the tab opens at its top, and the newest list is as tall as all its rows, more than a screen
        assertEquals(0, refreshView().getRefreshableView().getScrollY());
        ListView newest = (ListView) home.getView().findViewById(R.id.newest_list);
        // The bottom of the tenth row equals the list's height, so every row is laid out and the
        // list does not scroll by itself.
        assertEquals(newest.getHeight(), newest.getChildAt(9).getBottom());
        assertTrue(newest.getHeight() > main.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void pullDownLoadsTheListsAgain() throws IOException {
        showHome();
        // Every home request gets this one video, so the categories, banner, recommendations and
        // newest list all hold it.
        serverAnswers("{\"status\":1,\"obj\":[{\"id\":7,\"entityId\":7,\"type\":\"video\",\"name\":\"新课\","
                + "\"title\":\"新课上线\",\"createTime\":\"0\"}]}");
        pullDown();
        settle();
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("[新课上线]", texts(recommendStrip()).toString());
        assertEquals("[新课上线 视频]", newestRows().toString());
        // The category screen gets its names from the reply's "name" field, not from "title".
        assertEquals("[新课]", categoriesOpenedBy(R.id.tab_video_img, VideoActivity.class).toString());
        assertFalse(refreshView().isRefreshing());
    }

    @Test
    public void bannerShowsOnePagePerBannerAndTurnsWhileShown() {
        showHome();
        ViewPager pager = pager();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        for (int page : new int[] {1, 2, 0}) {
            // Each 2500 ms step turns one page: 1, then 2, then back round to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertEquals(page, pager.getCurrentItem());
        }
        controller.pause();
        // While paused, 5000 ms pass without a turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, pager.getCurrentItem());
        controller.resume();
        // After resuming, the next turn comes 2500 ms later, moving from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void bannerClickOpensTheDetailItsTypeNames() {
        showHome();
        clickEveryBannerPage();
        settle();
        // The three banners open one detail screen each, with ids 1, 101 and 201.
        assertEquals("{EventDetailActivity=101, InfoDetailActivity=201, VideoDetailActivity=1}",
                openedDetails().toString());
    }

    @Test
    public void recommendationAndNewestClicksOpenTheirDetails() {
        showHome();
        AdapterView<?> strip = recommendStrip();
        // Position 1 of the recommendation strip is article 204.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        settle();
        assertEquals("{InfoDetailActivity=204}", openedDetails().toString());
        ListView newest = (ListView) home.getView().findViewById(R.id.newest_list);
        // Newest row 2 is the video with id 1.
        newest.performItemClick(newest.getChildAt(2), 2, 2);
        settle();
        assertEquals("{VideoDetailActivity=1}", openedDetails().toString());
    }

    @Test
    public void categoryButtonsOpenTheirScreensWithTheCategoryList() {
        showHome();
        assertEquals("[职场技能, 安全生产, 管理培训]", categoriesOpenedBy(R.id.tab_video_img, VideoActivity.class).toString());
        assertEquals("[线下培训, 讲座沙龙, 企业参访]", categoriesOpenedBy(R.id.tab_activity_img, EventActivity.class).toString());
        assertEquals("[行业资讯, 学习方法, 政策法规]", categoriesOpenedBy(R.id.tab_information_img, InfoActivity.class).toString());
    }

    @Test
    public void emptyListsHideTheirSectionsAndCategoryButtonsSayNoData() throws IOException {
        showHome();
        serverAnswers("{\"status\":1,\"obj\":[]}");
        pullDown();
        settle();
        assertEquals(View.GONE, home.getView().findViewById(R.id.ll_editorRecommend).getVisibility());
        assertEquals(View.GONE, home.getView().findViewById(R.id.ll_newestList).getVisibility());
        // empty category and banner lists count as a server fault
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("服务器出错，请原谅！", ShadowToast.getTextOfLatestToast());
        // Each of the three category buttons shows a no-data toast instead of starting a screen,
        // taking the count from 4 to 7.
        for (int button : new int[] {R.id.tab_video_img, R.id.tab_activity_img, R.id.tab_information_img}) {
            home.getView().findViewById(button).performClick();
            assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(7, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unknownTypesOpenNothing() throws IOException {
        // Set before showHome, so the first load already gets the unknown "course" type.
        serverAnswers("{\"status\":1,\"obj\":[{\"id\":7,\"entityId\":7,\"type\":\"course\",\"title\":\"课程\","
                + "\"imgUrl\":\"\",\"createTime\":\"0\"}]}");
        showHome();
        assertEquals("[课程]", newestRows().toString());
        clickEveryBannerPage();
        // Position 0 is the only item in both the strip and the newest list.
        recommendStrip().performItemClick(recommendStrip().getChildAt(0), 0, 0);
        ListView newest = (ListView) home.getView().findViewById(R.id.newest_list);
        newest.performItemClick(newest.getChildAt(0), 0, 0);
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedHomeCallsShowTheirToasts() throws IOException {
        showHome();
        // An error status shows the server's errorMes. A body that is not JSON shows the generic
        // server message. A closed port shows the connection message.
        String[][] cases = {{"{\"status\":0,\"errorMes\":\"系统维护中\"}", "系统维护中"},
                {"<html>维护</html>", "服务器出错，请原谅！"}, {null, "连接失败，请重试！"}};
        for (String[] c : cases) {
            answerOrClose(c[0]);
            int shown = ShadowToast.shownToastCount();
            pullDown();
            settle();
            // three category lists, banner, recommendations, newest
            assertEquals(c[1], shown + 6, ShadowToast.shownToastCount());
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedDetailCallsShowTheirToasts() throws IOException {
        showHome();
        String[][] cases = {{"{\"status\":0,\"errorMes\":\"内容不存在\"}", "内容不存在"},
                {"<html>维护</html>", "服务器出错，请原谅！"}, {null, "连接失败，请重试！"}};
        for (String[] c : cases) {
            answerOrClose(c[0]);
            int shown = ShadowToast.shownToastCount();
            clickEveryBannerPage();
            settle();
            // video, activity and article detail calls
            assertEquals(c[1], shown + 3, ShadowToast.shownToastCount());
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Starts the main screen (home in front) and waits for home's replies. */
    private void showHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("首页");
        // settle waits for the replies to the requests made at creation.
        settle();
    }

    /** Points later requests at a server answering every path with body, or at a closed port (body null). */
    private void answerOrClose(final String body) throws IOException {
        if (fake != null) {
            // Only one server runs at a time; the previous one is stopped before another is set
            // up.
            fake.stop(0);
            fake = null;
        }
        if (body != null) {
            serverAnswers(body);
            return;
        }
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("train.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    private void serverAnswers(final String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back after start.
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // Every reply has status 200 and a Content-Length equal to the body's UTF-8 byte
            // count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        System.setProperty("train.server", "http://127.0.0.1:" + fake.getAddress().getPort());
    }

    private PullToRefreshScrollView refreshView() {
        return (PullToRefreshScrollView) home.getView().findViewById(R.id.home_refresh_scrollview);
    }

    /** A finger drags the top of the home tab down and lets go. */
    private void pullDown() {
        PullToRefreshScrollView view = refreshView();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // At x = 100 the finger goes from y 20 to 120 to 400 in 50 ms steps, 380 pixels down in
        // all. Callers settle afterwards.
        float[] ys = {20, 120, 400, 400};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private ViewPager pager() {
        // The banner's first child is its ViewPager.
        return (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.convenientBanner)).getChildAt(0);
    }

    /** Clicks the banner's page views (pages 0-2 all exist with the middle one in front). */
    private void clickEveryBannerPage() {
        ViewPager pager = pager();
        pager.setCurrentItem(1, false);
        // 100 ms lets the pager lay out its pages, and is well short of the 2500 ms turn, so the
        // banner does not move first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        for (View page : pages) {
            page.performClick();
        }
    }

    private AdapterView<?> recommendStrip() {
        return (AdapterView<?>) home.getView().findViewById(R.id.Horizontal_ListView);
    }

    /** Each newest row as "title label". */
    private List<String> newestRows() {
        ListView list = (ListView) home.getView().findViewById(R.id.newest_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CharSequence title = ((TextView) row.findViewById(R.id.title)).getText();
            // trim drops the space when the label is empty. A row whose type has no label reads
            // just "课程".
            rows.add((title + " " + ((TextView) row.findViewById(R.id.type)).getText()).trim());
        }
        return rows;
    }

    /** The detail screens started since the last call: class name -> id of the item handed over. */
    private Map<String, Integer> openedDetails() {
        // The TreeMap sorts by class name, so toString lists the screens in a fixed order. A
        // screen started twice keeps the id of its last start.
        Map<String, Integer> opened = new TreeMap<>();
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            String name = intent.getComponent().getClassName();
            // Any screen other than the video or event detail is read as InfoDetailActivity's
            // infoModel.
            int id = name.equals(VideoDetailActivity.class.getName()) ? ((VideoModel) intent.getSerializableExtra("videoModel")).getId()
                    : name.equals(EventDetailActivity.class.getName()) ? ((EventModel) intent.getSerializableExtra("eventModel")).getId()
                    : ((InfoModel) intent.getSerializableExtra("infoModel")).getId();
            opened.put(name.substring(name.lastIndexOf('.') + 1), id);
        }
        return opened;
    }

    /** Clicks a category button and returns the names in the category list handed to the screen. */
    @SuppressWarnings("unchecked")
    private List<String> categoriesOpenedBy(int button, Class<?> screen) {
        home.getView().findViewById(button).performClick();
        // The categories are already loaded, so the click starts the screen at once with no
        // settle.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (CategoryModel category : (List<CategoryModel>) intent.getSerializableExtra("categoryList")) {
            names.add(category.getName());
        }
        return names;
    }
}
