/*
 * Drives the login, register and find-password screens from MainActivity's my tab against the test
 * backend. The tests type into fields, click buttons, and wait on toasts and on screens finishing.
 * A stored session is checked both in AppServices settings and in preferences. Validation is
 * tested case by case, and each case's toast is awaited before the next input is typed. Screen
 * results are handed back by hand so that the chain of screens unwinds.
 */
package com.weldevo.train.settings;

import static com.weldevo.train.settings.MyPageTest.awaitNext;
import static com.weldevo.train.settings.MyPageTest.click;
import static com.weldevo.train.settings.MyPageTest.openMy;
import static com.weldevo.train.settings.MyPageTest.pref;
import static com.weldevo.train.settings.MyPageTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import backend.BackendServer;

import com.weldevo.train.AppServices;
import com.weldevo.train.AppTest;
import com.weldevo.train.MainActivity;
import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.constants.BroadcastActions;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Log in, register and find password, from the my tab's login row. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
    /**
     * Field ids in the order the register case rows give their values: phone, password, repeated
     * password.
     */
    private static final int[] REGISTER = {R.id.register_phone, R.id.register_password, R.id.register_repassword};
    /**
     * Field ids for verify code, new password and confirmation, matching the find-password case
     * rows.
     */
    private static final int[] RESET = {R.id.verify_code, R.id.new_password, R.id.confirm_password};

    /**
     * Set by openLogin and kept so that a test can pause and resume the main screen after logging
     * in.
     */
    private ActivityController<MainActivity> main;

    /**
     * Clicks the login row on the my tab and returns the LoginActivity it starts; it also sets
     * main, which later steps use.
     */
    private LoginActivity openLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        openMy(main.get()).view.findViewById(R.id.login).performClick();
        return startNext(main.get(), LoginActivity.class);
    }

    private static void logInWith(LoginActivity login, String mobile, String password) {
        type(login, new int[] {R.id.login_userid, R.id.login_password}, mobile, password);
        click(login, R.id.login);
    }

    /** Hands the closed screen's result to the one that started it, as the system would. */
    private static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void loginStoresSessionAndMyPageShowsUser() throws Exception {
        backend.addUser("13900000001", "pw1", "小王");
        backend.setFlags("13900000001", true, false);
        LoginActivity login = openLogin();
        MyFragment my = openMy(main.get());
        logInWith(login, "13900000001", "pw1");
        // Login closes its screen on success, so the screen finishing marks the end of the
        // request.
        waitFor("login to close", login::isFinishing);

        String token = backend.user("13900000001").getString("accessToken");
        assertEquals("13900000001", AppServices.getSettings().get("userId"));
        assertEquals(token, AppServices.getSettings().get("accessToken"));
        assertEquals("13900000001", pref("userId"));
        assertEquals(token, pref("accessToken"));
        // The user flags arrive after the token, so they are polled for in both places.
        waitFor("user info flags", () -> "1".equals(pref("isVip")) && "1".equals(AppServices.getSettings().get("isVip")));

        // Pausing and resuming the main screen makes the my page refresh and show the stored user.
        main.pause().resume();
        waitFor("my page to show the user", () -> texts(my.view).contains("小王"));
        assertTrue(texts(my.view).contains("13900000001"));
        assertEquals(View.GONE, my.view.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, my.view.findViewById(R.id.my_head).getVisibility());
    }

    @Test
    public void loginChecksFieldsAndShowsServerErrors() {
        LoginActivity login = openLogin();
        // Empty fields are rejected locally before any request; the unknown number and the wrong
        // password come back as backend messages, and the screen stays open with no token saved.
        logInWith(login, "", "123456");
        waitForToast("用户名不能为空！");
        logInWith(login, "13800000000", "");
        waitForToast("密码不能为空！");
        logInWith(login, "13999999999", "123456");
        waitForToast("该手机号未注册");
        logInWith(login, "13800000000", "wrong");
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", pref("accessToken"));
    }

    @Test
    public void registerWithCodeLogsInAndClosesRegisterAndLogin() throws Exception {
        // Counts ACTION_LOGIN local broadcasts, so the test can check that auto login sends
        // exactly one.
        AtomicInteger logins = new AtomicInteger();
        LocalBroadcastManager.getInstance(TrainAppContext.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logins.incrementAndGet();
            }
        }, new IntentFilter(BroadcastActions.ACTION_LOGIN));
        LoginActivity login = openLogin();
        click(login, R.id.register);
        RegisterActivity register = startNext(login, RegisterActivity.class);
        type(register, REGISTER, "13900000003", "pw3", "pw3");
        click(register, R.id.send_register);
        RegisterSendCodeActivity verify = awaitNext(register, RegisterSendCodeActivity.class);
        type(verify, R.id.verify_code, backend.verifyCode("13900000003"));
        click(verify, R.id.send_verify);
        waitForToast("注册成功！");
        waitFor("auto login", verify::isFinishing);

        // The backend stores the hashed password, and the saved token is the one it issued.
        assertEquals(BackendServer.hash("pw3"), backend.user("13900000003").getString("password"));
        assertEquals(backend.user("13900000003").getString("accessToken"), pref("accessToken"));
        waitFor("the login broadcast", () -> logins.get() == 1);
        // Each returned result closes the screen that receives it, first register and then login,
        // so the whole flow unwinds.
        returnResult(verify, register);
        assertTrue(register.isFinishing());
        returnResult(register, login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksFieldsAndCode() {
        LoginActivity login = openLogin();
        click(login, R.id.register);
        RegisterActivity register = startNext(login, RegisterActivity.class);
        // Each row gives phone, password, repeated password and the expected toast; the last row
        // uses a number already registered.
        String[][] cases = {{"", "a", "a", "手机号不能为空！"}, {"13900000004", "", "a", "密码不能为空！"},
                {"13900000004", "a", "", "确认密码不能为空！"}, {"13900000004", "a", "b", "两次输入密码不一致！"},
                {"13800000000", "a", "a", "该手机号已注册"}};
        for (String[] c : cases) {
            type(register, REGISTER, c);
            click(register, R.id.send_register);
            waitForToast(c[3]);
        }
        // None of the failing cases requested a verify code.
        assertNull(backend.verifyCode("13900000004"));

        type(register, REGISTER, "13900000004", "a", "a");
        click(register, R.id.send_register);
        RegisterSendCodeActivity verify = awaitNext(register, RegisterSendCodeActivity.class);
        // A wrong code keeps the screen open and creates no user.
        type(verify, R.id.verify_code, "wrong");
        click(verify, R.id.send_verify);
        waitForToast("验证码错误");
        assertFalse(verify.isFinishing());
        assertNull(backend.user("13900000004"));
    }

    @Test
    public void findPasswordWithCodeThenLoginWithNewPassword() {
        backend.addUser("13900000005", "old5", null);
        LoginActivity login = openLogin();
        click(login, R.id.find);
        FindPasswordActivity find = startNext(login, FindPasswordActivity.class);
        type(find, R.id.find_password, "13900000005");
        click(find, R.id.send_verify_code);
        InputVerifyCodeActivity input = awaitNext(find, InputVerifyCodeActivity.class);
        // The find-password screen closes itself once the code is sent.
        assertTrue(find.isFinishing());
        type(input, RESET, backend.verifyCode("13900000005"), "new5", "new5");
        click(input, R.id.send_password);
        waitForToast("修改密码成功!");
        assertTrue(input.isFinishing());

        // The login screen opened first is still open, and the new password now logs in.
        logInWith(login, "13900000005", "new5");
        waitFor("login with the new password", login::isFinishing);
    }

    @Test
    public void findPasswordChecksFieldsAndCode() throws Exception {
        backend.addUser("13900000006", "old6", null);
        // The find-password screen is started directly, with no login screen before it.
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        click(find, R.id.send_verify_code);
        waitForToast("手机号不能为空！");
        type(find, R.id.find_password, "13900000006");
        click(find, R.id.send_verify_code);
        InputVerifyCodeActivity input = awaitNext(find, InputVerifyCodeActivity.class);
        // Each row gives code, new password, repeated password and the expected toast; the last
        // row passes every local check and fails at the backend.
        String[][] cases = {{"", "a", "a", "验证码不能为空！"}, {"1", "", "a", "新密码不能为空！"},
                {"1", "a", "", "确认密码不能为空！"}, {"1", "a", "b", "两次输入密码不一致！"}, {"wrong", "a", "a", "验证码错误"}};
        for (String[] c : cases) {
            type(input, RESET, c);
            click(input, R.id.send_password);
            waitForToast(c[3]);
        }
        assertFalse(input.isFinishing());
        // The stored password is still the hash of the old one.
        assertEquals(BackendServer.hash("old6"), backend.user("13900000006").getString("password"));
    }
}
