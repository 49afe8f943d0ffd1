/*
 * Drives the app's my tab under Robolectric against the backend that AppTest provides. Each test
 * logs in a fresh account, opens the tab and clicks a row to start a settings screen. It then
 * types into that screen's fields and checks the toast, whether the screen finished, and what the
 * backend and stored preferences hold afterwards. The static helpers (openMy, type, click, pref,
 * awaitNext) are package-visible, and myPageOf and open build on them. The main field keeps the
 * MainActivity controller so later steps can pause and resume it, which makes the tab reload the
 * user. Every test uses its own mobile number so backend users never collide.
 */
package com.weldevo.train.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import backend.BackendServer;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldevo.train.AppServices;
import com.weldevo.train.AppTest;
import com.weldevo.train.MainActivity;
import com.weldevo.train.MainFragmentTabHost;
import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.collection.CollectionFragment;
import com.weldevo.train.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The my tab and the screens it opens: phone, password, nickname, feedback, head photo, logout; share. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends AppTest {
    /**
     * The password field ids in the order type fills them: old, new, confirm. The rows of the
     * validation cases in settingsScreensCheckTheirFields follow this same order.
     */
    private static final int[] PASSWORDS = {R.id.old_password, R.id.new_password, R.id.confirm_password};
    /**
     * Controller of the MainActivity built by myPageOf or by a test. Tests pause, resume or
     * destroy it through this field, and open looks for the next started activity on its activity.
     */
    private ActivityController<MainActivity> main;

    /**
     * Tab index 2 is the my tab. Idling the main looper lets the tab switch commit its fragment
     * before the lookup by tag; without it the lookup can return null.
     */
    static MyFragment openMy(MainActivity main) {
        ((MainFragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        return (MyFragment) main.getSupportFragmentManager().findFragmentByTag("我的");
    }

    /** Types the texts into the fields with the given ids, in order. */
    static void type(Activity a, int[] ids, String... texts) {
        // The loop runs over ids, not texts, so extra texts are ignored and too few throw
        // ArrayIndexOutOfBoundsException. A four-element validation row passes through here with
        // its fourth entry, the expected toast, skipped.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
    }

    static void type(Activity a, int id, String text) {
        // Single-field form, wrapping the id in a one-element array.
        type(a, new int[] {id}, text);
    }

    static void click(Activity a, int id) {
        // Performs a click on the view with that id in the given activity.
        a.findViewById(id).performClick();
    }

    static String pref(String key) {
        // Reads app preferences with "" as the default, so a key never written and a key cleared
        // on logout both compare equal to "".
        return PreferenceUtil.getString(TrainAppContext.getInstance(), key, "");
    }

    /** Waits for a reply to start the next screen, then starts it. */
    static <T extends Activity> T awaitNext(Activity from, Class<T> type) {
        // The next screen is only started after a backend reply, so this polls until the activity
        // has queued a start before startNext builds that activity.
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return startNext(from, type);
    }

    /** A new account logged in, and the main screen showing its my tab. */
    private MyFragment myPageOf(String mobile) {
        // Every account gets the password "pw", which changePassword and the validation cases rely
        // on. The nickname takes the number from index 9 on: for "13900000011", substring(9) is
        // "11".
        backend.addUser(mobile, "pw", "昵称" + mobile.substring(9));
        logIn(mobile);
        // setup runs create, start and resume, so the tab host exists when openMy looks for it.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MyFragment my = openMy(main.get());
        // settle runs after the tab opens, so callers begin from a tab that has finished reacting
        // to being shown.
        settle();
        return my;
    }

    private <T extends Activity> T open(MyFragment my, int row, Class<T> type) {
        // my.view is the fragment's root view. Clicking a row there makes the main activity start
        // the screen that startNext then builds.
        my.view.findViewById(row).performClick();
        return startNext(main.get(), type);
    }

    /**
     * Writes a 30 by 20 PNG. Its width of 30 is what shows30x20 looks for to tell this picture
     * apart from whatever head image the tab shows by default.
     */
    private static File writePng(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean shows30x20(ImageView view) {
        // Only the width is compared: the drawable must be a bitmap that is 30 pixels wide.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 30;
    }

    @Test
    public void changePassword() throws Exception {
        // The old password "pw" matches what myPageOf registered.
        ChangePasswordActivity a = open(myPageOf("13900000011"), R.id.rl_reset_password, ChangePasswordActivity.class);
        type(a, PASSWORDS, "pw", "pw2", "pw2");
        click(a, R.id.send_password);
        waitForToast("修改成功");
        assertTrue(a.isFinishing());
        // The backend stores a hash, so the expected value is BackendServer.hash of the new
        // password, not the plain text.
        assertEquals(BackendServer.hash("pw2"), backend.user("13900000011").getString("password"));
    }

    @Test
    public void changePhoneInTwoStepsWithCode() {
        ChangePhoneActivity a = open(myPageOf("13900000012"), R.id.rl_phone, ChangePhoneActivity.class);
        type(a, R.id.change_phone, "13900000013");
        // Sending a new number leads to a second screen that asks for a code; the first screen
        // finishes once that one is started.
        click(a, R.id.send_phone);
        ChangePhoneSendCodeActivity code = awaitNext(a, ChangePhoneSendCodeActivity.class);
        assertTrue(a.isFinishing());
        // Takes the code the backend issued for the new number and types it into the second
        // screen.
        type(code, R.id.verify_code, backend.verifyCode("13900000013"));
        click(code, R.id.send_verify);
        waitForToast("修改成功！");
        assertTrue(code.isFinishing());
        // The new number replaces userId both in the in-memory settings and in preferences, and
        // the old number no longer exists as a backend user.
        assertEquals("13900000013", AppServices.getSettings().get("userId"));
        assertEquals("13900000013", pref("userId"));
        assertNull(backend.user("13900000012"));
    }

    @Test
    public void changeNicknameAndMyPageRefreshesOnResume() {
        MyFragment my = myPageOf("13900000014");
        ChangeNicknameActivity a = open(my, R.id.rl_nick, ChangeNicknameActivity.class);
        type(a, R.id.change_nickname, "新名字");
        click(a, R.id.send_nickname);
        waitForToast("修改成功");
        assertTrue(a.isFinishing());

        // Pausing and resuming the main activity is what makes the my tab fetch the user again.
        // The new nickname can only appear through that fetch.
        main.pause().resume();
        waitFor("my page to show the new nickname", () -> texts(my.view).contains("新名字"));
    }

    @Test
    public void sendFeedback() throws Exception {
        AddFeedbackActivity a = open(myPageOf("13900000015"), R.id.rl_feedback, AddFeedbackActivity.class);
        type(a, R.id.add_feedback, "很好用");
        click(a, R.id.send_feedback);
        waitForToast("发送成功");
        assertTrue(a.isFinishing());
        // The backend's feedback list grows with every send, so the newest entry is the last one.
        assertEquals("很好用", backend.feedback().get(backend.feedback().size() - 1).getString("content"));
    }

    @Test
    public void settingsScreensCheckTheirFields() throws Exception {
        myPageOf("13900000016");
        // Built directly rather than from the tab; the login made by myPageOf still applies.
        ChangePasswordActivity pw = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row holds the old, new and confirm passwords, then the expected toast. The first
        // five rows fail the screen's own checks: {"a", "a", "a"} fails the same-password check
        // and {"a", "b", "c"} the confirmation check. "wrong" passes those checks and is rejected
        // by the backend.
        String[][] cases = {{"", "b", "b", "旧密码不能为空！"}, {"a", "", "b", "新密码不能为空！"}, {"a", "b", "", "确认密码不能为空！"},
                {"a", "a", "a", "新旧密码不能相同！"}, {"a", "b", "c", "两次输入密码不一致！"}, {"wrong", "b", "b", "原密码错误"}};
        for (String[] c : cases) {
            type(pw, PASSWORDS, c);
            click(pw, R.id.send_password);
            waitForToast(c[3]);
        }
        // No case finishes the screen, and the stored hash is still that of the original "pw".
        assertFalse(pw.isFinishing());
        assertEquals(BackendServer.hash("pw"), backend.user("13900000016").getString("password"));

        ChangeNicknameActivity nick = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        // Sending with the field left empty must only toast.
        click(nick, R.id.send_nickname);
        waitForToast("昵称不能为空！");
        AddFeedbackActivity feedback = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        click(feedback, R.id.send_feedback);
        waitForToast("反馈意见不能为空！");

        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        click(phone, R.id.send_phone);
        waitForToast("手机号不能为空！");
    }

    @Test
    public void invalidTokenDropsTheSession() {
        MyFragment my = myPageOf("13900000018");
        backend.tokenFor("13900000018"); // a login elsewhere: the stored token is no longer valid
        ChangeNicknameActivity a = open(my, R.id.rl_nick, ChangeNicknameActivity.class);
        type(a, R.id.change_nickname, "新名字");
        click(a, R.id.send_nickname);
        waitForToast("未登录");
        // A rejected token closes the screen, switches the tab to its logged-out layout and clears
        // the token and userId.
        assertTrue(a.isFinishing());
        waitFor("logged-out layout", () -> my.view.findViewById(R.id.login).getVisibility() == View.VISIBLE);
        assertEquals("", pref("accessToken"));
        assertEquals("", AppServices.getSettings().get("userId"));

        // the user info asked on resume: any failure drops the session too
        logIn("13900000018");
        // Logs in again and invalidates the token again. This time no screen is opened, so only
        // the user request the tab makes on resume can fail.
        backend.tokenFor("13900000018");
        main.pause().resume();
        waitFor("session dropped on resume", () -> pref("accessToken").isEmpty());
        assertEquals(View.VISIBLE, my.view.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void headPhotoFromGalleryIsUploadedAndShown() throws Exception {
        MyFragment my = myPageOf("13900000019");
        SelectPhotoActivity select = open(my, R.id.head_icon, SelectPhotoActivity.class);
        click(select, R.id.btn_pick_photo);
        // Robolectric records startActivityForResult; the returned entry carries the pick intent
        // to answer.
        IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A file Uri to a real PNG in the cache dir, so the screen has an image it can decode.
        Uri picked = Uri.fromFile(writePng(new File(select.getCacheDir(), "picked.png")));
        // Answering the pick makes SelectPhotoActivity finish with its own result.
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(select.isFinishing());
        // The result of select is handed to MainActivity by hand, using the intent select was
        // started with as the request. That result leads to the upload and the toast awaited next.
        shadowOf(main.get()).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        waitForToast("上传成功!");
        ImageView head = (ImageView) my.view.findViewById(R.id.head_icon);
        waitFor("the photo on the my page", () -> shows30x20(head));
        // After the upload the backend records a non-empty file value for the user.
        String file = backend.user("13900000019").getString("file");
        assertFalse(file.isEmpty());

        // later the head comes from the backend
        head.setImageDrawable(null);
        main.pause().resume();
        waitFor("the head fetched from the backend", () -> shows30x20(head));
        assertEquals(file, pref("filePath"));
    }

    @Test
    public void headPhotoFromCameraNeedsStorage() throws Exception {
        MyFragment my = myPageOf("13900000020");
        SelectPhotoActivity select = open(my, R.id.head_icon, SelectPhotoActivity.class);
        click(select, R.id.btn_take_photo);
        // With storage not mounted yet, the camera button only toasts.
        waitForToast("SD卡未挂载");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        select.getApplicationInfo().targetSdkVersion = 30; // no media provider here to scan a file Uri
        click(select, R.id.btn_take_photo);
        IntentForResult capture = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT is where the camera is asked to write. The test writes the PNG there
        // itself, as the camera would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()));
        // Null data, as a camera that was given EXTRA_OUTPUT returns, so the screen must report
        // the path it chose itself.
        shadowOf(select).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(output.getPath(), shadowOf(select).getResultIntent().getStringExtra(SelectPhotoActivity.PHOTO_PATH_KEY));

        // the screen recreated while the camera was in front
        ActivityController<SelectPhotoActivity> again = Robolectric.buildActivity(SelectPhotoActivity.class, select.getIntent()).setup();
        click(again.get(), R.id.btn_take_photo);
        // The recreated instance gets the camera result, and its result must still carry the same
        // path. That holds only if the path survives recreation.
        again.recreate();
        // onActivityResult is called directly on the new instance, with the screen's own request
        // code.
        again.get().onActivityResult(SelectPhotoActivity.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(again.get()).getResultCode());
        assertEquals(output.getPath(), shadowOf(again.get()).getResultIntent().getStringExtra(SelectPhotoActivity.PHOTO_PATH_KEY));
    }

    @Test
    public void shareToWeChatAndMoments() {
        // The extras keys, including "targeUrl", must match what ShareActivity reads. The type
        // "video" should lead to video media.
        Intent video = new Intent(TrainAppContext.getInstance(), ShareActivity.class).putExtra("title", "视频")
                .putExtra("text", "简介").putExtra("cover", "").putExtra("targeUrl", "http://v.example/1").putExtra("type", "video");
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, video).setup().get();
        click(a, R.id.rl_wechat);
        assertTrue(a.isFinishing());
        // ShareAction.last holds the most recent action; its platform, media, title, text and
        // targetUrl are checked.
        ShareAction shared = ShareAction.last;
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertTrue(shared.media instanceof com.umeng.socialize.media.UMVideo);
        // The three values are joined with spaces so one assertion checks them all.
        assertEquals("视频 简介 http://v.example/1", shared.title + " " + shared.text + " " + shared.targetUrl);

        // Copies the video intent and overrides only the title and type; type "info" should give
        // image media.
        Intent info = new Intent(video).putExtra("title", "资讯").putExtra("type", "info");
        a = Robolectric.buildActivity(ShareActivity.class, info).setup().get();
        click(a, R.id.rl_wechat_circle);
        assertTrue(a.isFinishing());
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.last.platform);
        assertTrue(ShareAction.last.media instanceof com.umeng.socialize.media.UMImage);
        assertEquals("资讯", ShareAction.last.title);
    }

    @Test
    public void logoutClearsSessionAndCollectionsFollow() throws Exception {
        // Registered with a null nickname.
        backend.addUser("13900000021", "pw", null);
        logIn("13900000021");
        // Adds collection entry 1 through the backend's HTTP API with the stored token, the same
        // way the app's own call would. close releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "/app/user/reverseCollection")
                .post(new FormBody.Builder().add("mobile", "13900000021").add("accessToken", pref("accessToken"))
                        .add("entityType", "video").add("entityId", "1").build()).build()).execute().close();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((MainFragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        CollectionFragment collections = (CollectionFragment) main.get().getSupportFragmentManager().findFragmentByTag("收藏");
        // The empty placeholder is kept so its visibility can be checked both before and after
        // logout.
        View empty = collections.view.findViewById(R.id.loading_page_empty);
        waitFor("the collection", () -> texts(collections.view).contains("高效沟通的五个习惯"));
        assertEquals(View.GONE, empty.getVisibility());

        MyFragment my = openMy(main.get());
        settle();
        my.view.findViewById(R.id.logout).performClick();
        waitFor("logged-out layout", () -> my.view.findViewById(R.id.login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, my.view.findViewById(R.id.my_head).getVisibility());
        assertEquals(View.GONE, my.view.findViewById(R.id.my_logout).getVisibility());
        // All four session keys must be "" in both preferences and in-memory settings. The key is
        // passed as the assertion message so a failure names it.
        for (String key : new String[] {"userId", "accessToken", "isAdmin", "isVip"}) {
            assertEquals(key, "", pref(key));
            assertEquals(key, "", AppServices.getSettings().get(key));
        }
        ((MainFragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Back on the collections tab after logout, the list falls back to its empty placeholder.
        waitFor("collections to follow", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void logoutReachesOnlyTheLiveMyPage() {
        MyFragment closed = myPageOf("13900000024");
        // The first activity is destroyed, but the fragment stays reachable through closed.
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MyFragment my = openMy(main.get());
        settle();
        my.view.findViewById(R.id.logout).performClick();
        waitFor("logged-out layout", () -> my.view.findViewById(R.id.login).getVisibility() == View.VISIBLE);
        // The destroyed page keeps its logged-in layout, so the logout reached only the page that
        // is still alive.
        assertEquals(View.GONE, closed.view.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void myPageShowsStoredSessionAfterRestart() {
        backend.addUser("13900000022", "pw", "老张");
        // a session an earlier run stored; this process has not read it yet
        PreferenceUtil.putString(TrainAppContext.getInstance(), "userId", "13900000022");
        // A valid token for the user, written only to preferences.
        PreferenceUtil.putString(TrainAppContext.getInstance(), "accessToken", backend.tokenFor("13900000022"));
        MyFragment my = openMy(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The logged-in layout shows at once, from the stored session, while the nickname appears
        // only once the user fetch returns.
        assertEquals(View.GONE, my.view.findViewById(R.id.login).getVisibility());
        waitFor("my page to show the user", () -> texts(my.view).contains("老张"));
    }

    @Test
    public void loggedOutMyPageOpensLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyFragment my = openMy(activity);
        assertEquals(View.VISIBLE, my.view.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, my.view.findViewById(R.id.my_head).getVisibility());
        // While logged out, each of these rows must lead to LoginActivity, which startNext is
        // asked to build for every click.
        for (int row : new int[] {R.id.login, R.id.rl_nick, R.id.rl_reset_password, R.id.rl_phone, R.id.rl_communication,
                R.id.rl_update, R.id.rl_feedback}) {
            my.view.findViewById(row).performClick();
            startNext(activity, LoginActivity.class);
        }
    }
}
