/*
 * Runs the app update flow end to end. The backend publishes a version, and either MainActivity's
 * check at start or a click on the my tab's update row shows an offer dialog. Accepting the offer
 * starts UpdateService, which runService builds and runs as the system would until it stops
 * itself, and installed reads the ACTION_VIEW intent started for the APK. Gate is a local HTTP
 * server that holds a download at its halfway point so progress and cancel can be observed; it is
 * released and stopped after each test. External storage is mounted before every test, and dialogs
 * are found by title or message among those ShadowDialog reports as shown.
 */
package com.weldevo.train.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.sun.net.httpserver.HttpServer;
import com.weldevo.train.AppTest;
import com.weldevo.train.MainActivity;
import com.weldevo.train.R;
import com.weldevo.train.settings.update.UpdateChecker;
import com.weldevo.train.settings.update.UpdatePreference;
import com.weldevo.train.settings.update.UpdateService;
import com.weldevo.train.settings.update.bspatch.BSPatch;
import com.weldevo.train.util.InitUpdateCallback;
import com.weldevo.train.util.InitUpdateDelegate;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app update: the check at start and by hand, download with progress and install, cancel, errors,
 * silent download on Wi-Fi, patches, ignoring a version. UpdateService is run as the system would run a
 * started service.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {
    /**
     * Number the tests log in with.
     */
    private static final String MOBILE = "13800000000";
    /**
     * Title prefix of the offer dialog; the version follows directly, as in NEW_VERSION + "1.2".
     */
    private static final String NEW_VERSION = "发现新版本 Version";
    /**
     * Set only by tests that download through a Gate; otherwise null, which stopGate checks.
     */
    private Gate gate;

    @Before
    public void mountStorage() {
        // Downloads need mounted storage. failedDownloadAndMissingStorageAreReported unmounts it
        // to test the error.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopGate() {
        if (gate != null) {
            // The latch is counted down before stopping, so a handler blocked in await returns
            // instead of holding a server thread. stop(0) does not wait for exchanges to finish.
            gate.open.countDown();
            gate.server.stop(0);
        }
    }

    @Test
    public void startCheckIsQuietWhenNewestAndCheckByHandSaysSo() {
        // Publishing "1.0" must count as no newer version, since the check at start stays quiet.
        backend.publishUpdate("1.0", null, null, false);
        logIn(MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Passing null for both title and message matches any shown alert dialog.
        assertNull(showing(null, null));

        checkByHand(main);
        // The manual check answers with a dialog whose message says the app is already on the
        // newest version.
        waitFor("newest version", () -> showing(null, "已是最新版本") != null);
    }

    @Test
    public void newerVersionIsOfferedWithHintAndCancelUnlessForced() {
        backend.publishUpdate("1.2", "修复了一些问题", null, false);
        logIn(MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog offer = dialog(NEW_VERSION + "1.2");
        // The message is the hint followed by a line giving the package size in MB with two
        // decimals, here 0.00.
        assertEquals("修复了一些问题\n更新包大小：0.00MB", shadowOf(offer).getMessage().toString());
        assertEquals("立即更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("取消", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dismiss that the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());

        // A forced update with an empty hint gets a default question, no visible cancel button,
        // and a dialog that cannot be cancelled.
        backend.publishUpdate("1.3", "", null, true);
        checkByHand(main);
        AlertDialog forced = dialog(NEW_VERSION + "1.3");
        assertEquals("是否下载安装新版本？", shadowOf(forced).getMessage().toString());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void updateDownloadsWithProgressAndInstallsThenInstallsTheDownloadedFileAtOnce() throws Exception {
        // The body is 2 MiB. Gate sends the first 1 MiB and waits, so the bar stops at 50 and the
        // text reads 1.00MB/2.00MB.
        gate = new Gate(2 * 1024 * 1024);
        backend.publishUpdate("1.2", "新版本", gate.url(), false);
        logIn(MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        startUpdate("1.2");
        AlertDialog progress = dialog("正在下载");
        // The bar is found by walking the dialog's decor view.
        ProgressBar bar = find(progress.getWindow().getDecorView(), ProgressBar.class);
        waitFor("half the file", () -> bar.getProgress() == 50);
        assertTrue(texts(progress.getWindow().getDecorView()).contains("1.00MB/2.00MB"));

        // Releases the rest of the body; runService then waits for the service to stop itself.
        gate.open.countDown();
        runService();
        File apk = installed();
        // The APK is named from the version, and its bytes equal exactly what Gate served.
        assertEquals("xiaofang_1.2.apk", apk.getName());
        assertArrayEquals(gate.body, Files.readAllBytes(apk.toPath()));
        // When the download completes, the dialog is dismissed and shows 100 and 2.00MB/2.00MB.
        assertFalse(progress.isShowing());
        assertEquals(100, bar.getProgress());
        assertTrue(texts(progress.getWindow().getDecorView()).contains("2.00MB/2.00MB"));

        // downloaded already: installed at once, nothing fetched
        gate.server.stop(0);
        checkByHand(main);
        startUpdate("1.2");
        assertEquals(apk, installed());
        assertNull(showing("正在下载", null));
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        gate = new Gate(2 * 1024 * 1024);
        backend.publishUpdate("1.4", "", gate.url(), false);
        // Not logged in, yet the offer is still shown.
        Robolectric.buildActivity(MainActivity.class).setup();
        startUpdate("1.4");
        AlertDialog progress = dialog("正在下载");
        ProgressBar bar = find(progress.getWindow().getDecorView(), ProgressBar.class);
        waitFor("half the file", () -> bar.getProgress() == 50);
        // The progress dialog's negative button cancels the download.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());

        gate.open.countDown();
        // After the gate opens, this waits until no thread has a DownloadTask frame on its stack,
        // that is, until the download has stopped.
        waitFor("download to stop", () -> Thread.getAllStackTraces().values().stream().noneMatch(
                stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith(".DownloadTask"))));
        settle();
        // A cancelled download leaves no APK behind and starts neither a service nor an installer.
        assertFalse(new File(updateDir(), "xiaofang_1.4.apk").exists());
        assertNull(shadowOf(app()).getNextStartedService());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void failedDownloadAndMissingStorageAreReported() {
        // A URL the backend does not serve, so the download fails with the invalid-address toast
        // and no progress dialog stays.
        backend.publishUpdate("1.5", "", backend.baseUrl() + "/update/missing.apk", false);
        logIn(MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        startUpdate("1.5");
        waitForToast("更新地址无效");
        assertNull(showing("正在下载", null));

        // With storage unmounted, accepting the offer only toasts and starts no service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        checkByHand(main);
        dialog(NEW_VERSION + "1.5").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("无法下载更新，请检查SD卡");
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void silentDownloadRunsOnlyOnWifiAndTheNextCheckInstalls() {
        backend.publishUpdate("1.0", null, null, false);
        logIn(MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        backend.publishUpdate("1.6", "新版本", null, false);
        UpdatePreference preference = UpdatePreference.getInstance(app());

        // nothing in the app builds InitUpdateCallback(true) yet: the check is made here as MainActivity makes its own
        UpdateChecker.getInstance().checkUpdate(main, new InitUpdateDelegate(false), new InitUpdateCallback(true));
        // Without Wi-Fi the service runs to its end but never sets the silent-downloading flag.
        runService();
        assertFalse(preference.getPreferences().getBoolean(UpdatePreference.SILENT_DOWNLOADING_KEY, false));

        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        // Reports Wi-Fi as connected, so the next silent check downloads.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        UpdateChecker.getInstance().checkUpdate(main, new InitUpdateDelegate(false), new InitUpdateCallback(true));
        runService();
        // After the silent download the version counts as downloaded, and no dialog was shown for
        // it.
        waitFor("silent download", () -> preference.isDownloaded("1.6"));
        assertNull(showing(null, null));

        // The next check offers the version, and accepting it installs the downloaded file at
        // once.
        checkByHand(main);
        startUpdate("1.6");
        assertEquals("xiaofang_1.6.apk", installed().getName());
    }

    @Test
    public void patchIsAppliedToTheInstalledApkAndABrokenPatchFallsBackToTheFullFile() throws Exception {
        // Robolectric's installed APK is the build's resources.ap_ (about 47 KB)
        byte[] old = Files.readAllBytes(new File(app().getApplicationInfo().sourceDir).toPath());
        byte[] newApk = old.clone();
        // Overwrites 3000 bytes at offset 1000 with seeded random bytes, so the old and new files
        // differ and the diff is a real patch.
        System.arraycopy(randomBytes(3000, 2), 0, newApk, 1000, 3000);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // Writes a bsdiff patch that turns old into newApk.
        Diff.diff(old, newApk, patch);
        File patchFile = File.createTempFile("train", ".patch");
        Files.write(patchFile.toPath(), patch.toByteArray());
        // The published URL is the patch file's local path.
        backend.publishUpdate("1.7", "", patchFile.getPath(), false);
        logIn(MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        startUpdate("1.7");
        runService();
        File result = installed();
        // The patched APK is written to BSPatch.PATCH_DIR and matches newApk byte for byte.
        assertEquals(new File(BSPatch.PATCH_DIR), result.getParentFile());
        assertArrayEquals(newApk, Files.readAllBytes(result.toPath()));

        // a patch that cannot be applied installs nothing; the next update of that version fetches the full file
        Files.write(patchFile.toPath(), "not a patch".getBytes());
        backend.publishUpdate("1.8", "", patchFile.getPath(), false);
        checkByHand(main);
        startUpdate("1.8");
        runService();
        settle();
        // A broken patch starts no installer.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Republishing 1.8 without a patch path must lead to the full file being fetched and
        // installed.
        backend.publishUpdate("1.8", "", null, false);
        checkByHand(main);
        startUpdate("1.8");
        runService();
        assertEquals("xiaofang_1.8.apk", installed().getName());
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File updateDir() {
        // Directory the update APKs are downloaded to; the cancel test checks that no file remains
        // there.
        return new File(Environment.getExternalStorageDirectory(), "train/update");
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() {
        backend.publishUpdate("1.2", "新版本", null, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancels the offer made at start, so the checks that follow are the only ones in play.
        dialog(NEW_VERSION + "1.2").cancel();
        // both app callers build InitUpdateCallback(.., showIgnore = false): the check is made here with it on
        UpdateChecker.getInstance().checkUpdate(main, new InitUpdateDelegate(false), new InitUpdateCallback(false, true));
        AlertDialog offer = dialog(NEW_VERSION + "1.2");
        assertEquals("忽略此版本", offer.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        // Choosing to ignore records 1.2, and idling runs the click.
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        UpdateChecker.getInstance().checkUpdate(main, new InitUpdateDelegate(false), new InitUpdateCallback(false, true));
        settle();
        // 1.2 is ignored, so the next check shows no offer for it.
        assertNull(showing(NEW_VERSION + "1.2", null));
        backend.publishUpdate("1.3", "新版本", null, false);
        UpdateChecker.getInstance().checkUpdate(main, new InitUpdateDelegate(false), new InitUpdateCallback(false, true));
        // A newer version is offered again, so ignoring only covers the version that was chosen.
        dialog(NEW_VERSION + "1.3");
    }

    /** The user's check on the my page ("update"). */
    private static void checkByHand(MainActivity main) {
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Tab index 2 is the my tab. Idling commits the switch so the fragment lookup by tag finds
        // it.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.rl_update).performClick();
    }

    /** The shown alert (not progress) dialog with that title, or with that message if title is null. */
    private static AlertDialog showing(String title, String message) {
        // The loop keeps the last match in ShadowDialog's list, and returns null if nothing
        // matches.
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is an AlertDialog subclass and is left out explicitly. contentEquals
            // compares the CharSequence title and message with the strings given.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && (title == null || title.contentEquals(shadowOf((AlertDialog) d).getTitle()))
                    && (message == null || message.contentEquals(shadowOf((AlertDialog) d).getMessage()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    private static AlertDialog dialog(String title) {
        // The wait only yields a boolean, so the dialog is looked up once more to return it.
        waitFor("dialog " + title, () -> showing(title, null) != null);
        return showing(title, null);
    }

    /** Accepts the offer of the given version ("立即更新"). */
    private static void startUpdate(String version) {
        // Accepting the offer starts UpdateService, and runService then runs it.
        dialog(NEW_VERSION + version).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService();
    }

    /** Runs the UpdateService the app started last, as the system would, to its end. */
    private static void runService() {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedService
        // removes it from the queue, so a second call would not return it again.
        Intent[] started = new Intent[1];
        waitFor("UpdateService start", () -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        assertEquals(UpdateService.class.getName(), started[0].getComponent().getClassName());
        // Builds the service from the started intent, then calls onCreate and onStartCommand with
        // flags 0 and start id 1.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, started[0]).create().startCommand(0, 1);
        // Finishes once the service has called stopSelf.
        waitFor("UpdateService to finish", () -> shadowOf(service.get()).isStoppedBySelf());
    }

    /** The file the installer was started for. */
    private static File installed() {
        Intent[] started = new Intent[1];
        // Same array approach as runService; the installer is recognised by its ACTION_VIEW action
        // and APK MIME type.
        waitFor("installer", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The installed file is taken from the path of the intent's data Uri.
        return new File(started[0].getData().getPath());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first match in child order, or null if there is
        // none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check sits in the loop condition, so leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static byte[] randomBytes(int size, long seed) {
        byte[] bytes = new byte[size];
        // A fixed seed gives the same bytes on every run.
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /** Serves one file: the first half at once, the rest when opened. */
    private static final class Gate {
        /**
         * The full bytes served; tests compare the downloaded APK against them.
         */
        final byte[] body;
        /**
         * Counted down to release the second half; stopGate also counts it down.
         */
        final CountDownLatch open = new CountDownLatch(1);
        final HttpServer server;

        Gate(int size) throws IOException {
            body = randomBytes(size, 3);
            // Port 0 lets the system choose a free port on loopback, which url reads back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                // The header declares the full length, so the client knows the total of 2.00MB
                // while only half has arrived.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body, 0, body.length / 2);
                // flush pushes the first half out to the client before the handler blocks in
                // await.
                out.flush();
                try {
                    open.await();
                    out.write(body, body.length / 2, body.length - body.length / 2);
                    out.close();
                } catch (InterruptedException | IOException e) {
                    // If the wait is interrupted or the client has gone, the exchange is closed
                    // without sending the rest.
                    ex.close();
                }
            });
            server.start();
        }

        String url() {
            // The "/" context answers every path, so the file name in the URL is never checked.
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/train.apk";
        }
    }
}
