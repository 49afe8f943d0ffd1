/*
 * Tests the bottom bar shared by the video and article detail screens, each subclass supplying its
 * Screen. Each test logs in where the action needs it, opens an item through DetailTestBase.open
 * and checks the bar's views, the toasts and the backend's records of collections and comments.
 * Replies are awaited with waitFor, waitForToast and settle from AppTest.
 */
package com.weldevo.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.settings.LoginActivity;
import com.weldevo.train.settings.ShareActivity;
import com.weldevo.train.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Collect, comment, login and share of the video and article screens (their bottom bar). */
public abstract class BarDetailTestBase extends DetailTestBase {
    /**
     * The account every test here acts as; backend.user and tokenFor are keyed by it.
     */
    private static final String MOBILE = "13800000000";

    protected BarDetailTestBase(Screen s) {
        super(s);
    }

    @Test
    public void collectTogglesBothWaysAndTellsCollections() throws Exception {
        logIn(MOBILE);
        List<Intent> heard = new ArrayList<>();
        // Registered on the application context's manager; it is never unregistered, and the reset
        // of LocalBroadcastManager in startBackend keeps it from hearing later tests.
        LocalBroadcastManager.getInstance(TrainAppContext.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(BroadcastActions.ACTION_COLLECT));

        Activity d = open(0);
        // Without this wait, the collect-state reply could arrive after the click and overwrite
        // the toggled icons.
        settle(); // the collect state asked on open
        d.findViewById(R.id.collect).performClick();
        waitForToast("收藏成功");
        // collect and collect_sel swap visibility, exactly one shown for each state.
        assertTrue(shown(d, R.id.collect_sel) && !shown(d, R.id.collect));
        assertTrue(collected());
        // Each toggle sends one ACTION_COLLECT broadcast, so the count goes 1, then 2.
        assertEquals(1, heard.size());

        // The second open reuses the browser kept by DetailTestBase, so the collected state has to
        // come from the backend, not from the closed screen.
        d.finish();
        Activity again = open(0);
        // The state is fetched after opening, so the selected icon appears only once that reply is
        // handled.
        waitFor("collected state on open", () -> shown(again, R.id.collect_sel));
        again.findViewById(R.id.collect_sel).performClick();
        waitForToast("取消收藏");
        assertTrue(shown(again, R.id.collect) && !shown(again, R.id.collect_sel));
        assertFalse(collected());
        assertEquals(2, heard.size());
    }

    private boolean collected() throws Exception {
        // Searches the serialized array for the quoted element kind:firstId; for kind k and id 7
        // it looks for "k:7" with its quotes, so an id of 17 does not match.
        return backend.user(MOBILE).getJSONArray("collections").toString().contains("\"" + s.kind + ":" + s.firstId + "\"");
    }

    @Test
    public void commentIsSentAndEmptyOneRefused() throws Exception {
        logIn(MOBILE);
        Activity d = open(0);
        d.findViewById(R.id.rl_comment).performClick();
        assertTrue(shown(d, R.id.rl_input));
        d.findViewById(R.id.send_comment).performClick();
        // The empty comment is refused without a request, so the toast is already there.
        assertEquals("评论或提问不能为空！", ShadowToast.getTextOfLatestToast());

        EditText input = (EditText) d.findViewById(R.id.input_comment);
        input.setText("讲得很清楚");
        d.findViewById(R.id.send_comment).performClick();
        waitForToast("评论成功！");
        // A successful send clears the input and has the page reload its comments through a
        // JavaScript url.
        assertEquals("", input.getText().toString());
        assertEquals("javascript:refreshComment()", lastUrl(d));
        List<JSONObject> comments = backend.comments();
        JSONObject last = comments.get(comments.size() - 1);
        // Type, item id and text are joined into one string so a mismatch shows all three fields.
        assertEquals(s.kind + " " + s.firstId + " 讲得很清楚",
                last.getString("type") + " " + last.getInt("id") + " " + last.getString("content"));
    }

    @Test
    public void expiredLoginOpensLoginAndDropsSession() {
        logIn(MOBILE);
        // open reuses this main screen because main is already set.
        main = startMain();
        TabWidget tabs = ((MainFragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        tabs.getChildTabViewAt(2).performClick();
        TextView nickname = (TextView) main.findViewById(R.id.nickname);
        // The nickname shows the My tab loaded the account with the token valid at this point.
        waitFor("account shown", () -> "测试用户".contentEquals(nickname.getText()));
        tabs.getChildTabViewAt(0).performClick();
        backend.tokenFor(MOBILE); // a login elsewhere: the app's token is no longer valid

        Activity d = open(0);
        // Collecting sends the outdated token; the rejection makes the app close the detail screen
        // and start login.
        d.findViewById(R.id.collect).performClick();
        waitFor("detail screen closed", d::isFinishing);
        startNext(d, LoginActivity.class);
        // The session is dropped by storing empty strings, so both read back as "" and not the
        // default null.
        assertEquals("", AppServices.getSettings().getString("accessToken"));
        assertEquals("", PreferenceUtil.getString(d, "userId", null));
    }

    @Test
    public void shareOpensShareBoardWhichSharesAndCloses() {
        // Clearing it keeps a share from an earlier test from satisfying the checks below.
        ShareAction.last = null;
        Activity d = open(0);
        d.findViewById(R.id.share).performClick();
        Activity board = startNext(d, ShareActivity.class);
        board.findViewById(R.id.rl_wechat).performClick();
        // The board closes itself right after a platform is chosen.
        assertTrue(board.isFinishing());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        // The shared link is the url the detail WebView loaded last.
        assertEquals(lastUrl(d), ShareAction.last.targetUrl);
    }

    @Test
    public void adminIsMarkedInUserAgent() {
        logIn(MOBILE);
        AppServices.getSettings().put("isAdmin", "1");
        Activity d = open(0);
        String ua = webView(d).getSettings().getUserAgentString();
        // An admin's user agent ends with the manager marker, the mobile and the current token
        // joined by dashes, unlike the plain suffix pageLoadsAndReloads checks.
        assertTrue(ua, ua.endsWith("exampletrainmanager-" + MOBILE + "-" + AppServices.getSettings().getString("accessToken")));
    }
}
