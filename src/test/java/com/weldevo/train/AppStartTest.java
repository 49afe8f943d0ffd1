/*
 * Drives the launch flow under Robolectric: waits for the splash screen to finish itself, starts
 * the activity it launched, and checks the main screen's three tab labels and that home is in
 * front. It then waits for home's newest list to turn visible, which needs the backend reply to
 * have been handled, and prints what the tabs and home show.
 */
package com.weldevo.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabWidget;

import com.weldevo.train.appstart.WelcomeActivity;
import com.weldevo.train.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the splash hands off to the main screen, which shows its tabs with home in
 * front and home's lists from the backend. Also the README's way to run the app: it prints what
 * the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    /**
     * Robolectric records startActivity without following it, so the main screen is built from the
     * splash's last started intent by startNext.
     */
    @Test
    public void splashOpensMainScreenWithHomeTabInFront() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor("splash to finish", welcome::isFinishing);
        MainActivity main = startNext(welcome, MainActivity.class);

        TabWidget tabs = ((MainFragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        assertEquals(3, tabs.getTabCount());
        assertEquals("[首页]", texts(tabs.getChildTabViewAt(0)).toString());
        assertEquals("[收藏]", texts(tabs.getChildTabViewAt(1)).toString());
        assertEquals("[我的]", texts(tabs.getChildTabViewAt(2)).toString());

        // The home fragment is found by a tag equal to its tab label.
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("首页");
        assertTrue(home.isVisible());
        final View newest = home.getView().findViewById(R.id.ll_newestList);
        // The list turns visible only after the backend reply runs on the main looper, so a plain
        // assertion here would race it.
        waitFor("home lists", () -> newest.getVisibility() == View.VISIBLE);

        System.out.println("Main screen tabs: " + texts(tabs));
        System.out.println("Home tab shows: " + texts(home.getView()));
    }
}
