/*
 * Signs a user in from a mobile number and password, and links to registration and password
 * recovery. A login tap checks the two fields, shows a loading dialog and posts a token request.
 * login() then posts the credentials. handleLoginResponse stores the returned token and user id in
 * both the app settings and the preferences, broadcasts the login, requests the user's profile and
 * closes the screen. The mobile and password fields carry the typed values between these steps,
 * and a successful return from the registration screen also closes this one.
 */
package com.weldevo.train.settings;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.weldevo.train.BaseActivity;
import com.weldevo.train.R;
import com.weldevo.train.AppServices;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.PreferenceUtil;
import com.weldevo.train.util.UiUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Request code for the registration screen; onActivityResult matches on it to tell that result
     * apart.
     */
    private static final int REQUEST_REGISTER = 0;
    /**
     * Filled by requestToken and read later by login and handleLoginResponse, so all of them use
     * the text as it was at the moment of the login tap.
     */
    private String mobile;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.find).setOnClickListener(this);
        // The translucent status flag exists from API 19 (KitKat) on; the tint manager below then
        // colours the area behind the status bar with R.color.c2.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.c2);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were; the attributes take effect only when written back with setAttributes.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                finish();
                break;
            }
            case R.id.register: {
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
            }
            case R.id.login: {
                MobclickAgent.onEvent(this, "登录");
                // On the main thread: the toasts and the progress dialog need it.
                requestToken();
                break;
            }
            case R.id.find: {
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            }
        }
    }

    /**
     * 当界面返回的时候，如果是注册跳转的，说明注册已成功，那么把该界面关闭掉
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_REGISTER: {
                // Any other result, such as the user backing out of registration, leaves this
                // screen open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            }
        }
    }

    final void requestToken() {
        mobile = ((EditText) findViewById(R.id.login_userid)).getText().toString();
        password = ((EditText) findViewById(R.id.login_password)).getText().toString();
        // Checks run in order, so with both fields empty only the empty-user message appears and
        // no request is sent.
        if (StringUtils.isEmpty(mobile)) {
            UiUtils.showToast(this, "用户名不能为空！");
        } else if (StringUtils.isEmpty(password)) {
            UiUtils.showToast(this, "密码不能为空！");
        } else {
            // The dialog is passed to the callback rather than kept in a field, so this method
            // never dismisses it itself.
            final ProgressDialog loadingDialog = UiUtils.showProgressDialog(this, "", "加载中", null);
            // Only the mobile number and app id are sent here; the password is not part of this
            // request.
            OkHttpUtils.post().url("http://app-server.example/service/user/getToken").addParams("mobile", mobile).addParams("appId", AppConfig.APP_ID).build().execute(new LoginTokenCallback(this, loadingDialog));
        }
    }

    /**
     * Reads mobile and password from the fields set by requestToken, so it must run after a
     * requestToken call has passed validation.
     */
    final void login() {
        final ProgressDialog loadingDialog = UiUtils.showProgressDialog(this, "", "加载中", null);
        OkHttpUtils.post().url("http://app-server.example/service/user/login").addParams("mobile", mobile).addParams("password", password).addParams("appId", AppConfig.APP_ID).build().execute(new LoginCallback(this, loadingDialog));
    }

    /**
     * Static, package-visible entry point that forwards to the private handler, so other code in
     * the package can deliver the response without widening the handler's access.
     */
    static void handleLoginResponse(LoginActivity activity, String response) { activity.handleLoginResponse(response); }

    private void handleLoginResponse(String response) {
        try {
            JSONObject retJson = new JSONObject(response);
            // optInt yields 0 when status is missing or not a number, so anything but an explicit
            // 1 takes the error path; if errorMes is missing as well, the toast is empty.
            if (retJson.optInt("status") == 1) {
                String token = retJson.optString("obj");
                MobclickAgent.onProfileSignIn(mobile);
                // The settings must be written before fetchUserInfo, which reads userId and
                // accessToken back from them rather than from these locals.
                AppServices.getSettings().put("userId", mobile);
                AppServices.getSettings().put("accessToken", token);
                PreferenceUtil.putString(this, "userId", mobile);
                PreferenceUtil.putString(this, "accessToken", token);
                // Sent through the local broadcast manager, so only receivers inside this app
                // process see it.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_LOGIN));
                fetchUserInfo();
                // The profile request keeps running after finish, and its callback still holds
                // this activity.
                finish();
            } else {
                UiUtils.showToast(this, retJson.optString("errorMes"));
            }
        } catch (JSONException e) {
            // Also reached when the body is not JSON at all, such as an empty or HTML response.
            UiUtils.showToast(this, "服务器出错，请原谅！");
        }
    }

    private void fetchUserInfo() {
        OkHttpUtils.post().url("http://app-server.example/service/user/getUserInfo").addParams("mobile", AppServices.getSettings().get("userId")).addParams("accessToken", AppServices.getSettings().get("accessToken")).addParams("appId", AppConfig.APP_ID).build().execute(new LoginUserInfoCallback(this));
    }
}
