/*
 * Shared setup and helpers for the Robolectric tests. Before each test the backend is started once
 * per JVM, train.server is pointed at it, and the app's static singletons are cleared so nothing
 * from an earlier test leaks in. The helpers cope with asynchronous work: waitFor and settle pump
 * the main looper until a condition holds or the HTTP dispatcher goes quiet, startNext turns a
 * recorded startActivity into a running activity, logIn recreates a logged-in account and texts
 * reads what a screen shows.
 */
package com.weldevo.train;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: one stand-in backend for the run, reached through the train.server
 * setting, and helpers to wait for replies that arrive on the main looper.
 */
public abstract class AppTest {
    /**
     * Static, so one server on one port serves every test in the JVM.
     */
    protected static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            // Port 0 lets the system choose a free port, which baseUrl then reports.
            backend = new BackendServer().start(0);
        }
        // Set before every test: BrowserTest points it at a closed port and restores it later, and
        // a test that stopped early must not leave it there.
        System.setProperty("train.server", backend.baseUrl());
        // Statics outlive one test in Robolectric's shared class loader; a new process starts clean.
        setStatic(AppServices.class, "settings", null);
        setStatic(MainActivity.class, "instance", null);
        setStatic(com.weldevo.train.util.UiUtils.class, "toast", null);
        setStatic(com.weldevo.train.util.LocalPreferences.class, "instances", new java.util.HashMap<>());
        setStatic(com.weldevo.train.settings.update.UpdatePreference.class, "instance", null);
        setStatic(com.weldevo.train.util.UiUtils.class, "progressDialog", null);
        setStatic(com.weldevo.train.util.PreferenceUtil.class, "prefs", null);
        // else broadcasts reach the receivers of earlier tests, with the earlier application as context
        setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Reaches private static fields by reflection; getDeclaredField does not search superclasses,
     * so the field must be declared on that class itself.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // Up to 500 rounds with a 20 ms sleep, about 10 s plus the looper work, before the test
        // fails.
        try {
            for (int i = 0; i < 500; i++) {
                // Each round first runs what replies have posted to the main looper, then checks,
                // so a condition met by a posted callback is seen in the same round.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, fails at once with the
            // description instead of retrying.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until no request is in flight and every reply has been handled on the main thread. */
    protected static void settle() {
        final okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher();
        // Running plus queued calls of the shared OkHttp client reach 0 only when every request
        // has come back.
        waitFor("replies", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // A reply's callback can be posted after its call has left the dispatcher, so the looper
        // runs once more.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(final String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity the given one started last, as the system would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The last started intent must target exactly type; any other target, or no start at all,
        // fails with what was found.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // Built from that intent, so the new activity gets its extras as in a normal launch.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Logs the given account in as LoginActivity leaves it: settings and preferences. */
    protected static void logIn(String mobile) {
        // Each request for a token issues a new one for the account; BarDetailTestBase relies on a
        // second call making the first invalid.
        String token = backend.tokenFor(mobile);
        AppServices.getSettings().put("userId", mobile);
        AppServices.getSettings().put("accessToken", token);
        com.weldevo.train.util.PreferenceUtil.putString(TrainAppContext.getInstance(), "userId", mobile);
        com.weldevo.train.util.PreferenceUtil.putString(TrainAppContext.getInstance(), "accessToken", token);
    }

    /** The texts of all shown TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, so the list holds only texts a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, depth first.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
