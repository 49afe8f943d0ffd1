/*
 * Completes registration with the code the user received, then logs the new account in.
 * submitVerify sends the phone number and the hashed password from the intent extras together with
 * the typed code. On success, autoLogin requests a token and login posts the credentials.
 * handleLoginResponse then stores the token and user id in the settings and preferences,
 * broadcasts the login, requests the profile and returns RESULT_OK. That result closes
 * RegisterActivity, which in turn closes LoginActivity.
 */
package com.weldevo.train.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevo.train.BaseActivity;
import com.weldevo.train.AppServices;
import com.weldevo.train.R;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.platform.util.HashUtils;
import com.weldevo.train.platform.util.Logger;
import com.weldevo.train.util.PreferenceUtil;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSendCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RegisterSendCodeActivity.class.getSimpleName();
    /**
     * Set in submitVerify from the intent extras; login depends on them being filled before it
     * runs.
     */
    private String mobile;
    String password;
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify);
        ((TextView) findViewById(R.id.title_bar_title)).setText("注册新账号");
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        findViewById(R.id.send_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back: {
                finish();
                break;
            }
            case R.id.send_verify: {
                MobclickAgent.onEvent(this, "手机验证");
                submitVerify();
                break;
            }
        }
    }

    private void submitVerify() {
        verifyCode = ((EditText) findViewById(R.id.verify_code)).getText().toString();
        // The extras are read again on every tap; they hold the values RegisterActivity put under
        // "mobile" and "password".
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");

        final ProgressDialog loadingDialog = UiUtils.showProgressDialog(this, "", "加载中", null);
        // HashUtils.hash is applied to this request's password only; the verification code is sent
        // as typed.
        OkHttpUtils.post().url("http://app-server.example/service/user/register").addParams("mobile", mobile).addParams("password", HashUtils.hash(password)).addParams("verifyCode", verifyCode).addParams("appId", AppConfig.APP_ID).build().execute(new RegisterSendCodeCallback(this, loadingDialog));
    }

    /**
     * Static forwarder that gives package code access to the private registration handler.
     */
    static void handleRegisterResponse(RegisterSendCodeActivity activity, String response) { activity.handleRegisterResponse(response); }

    private void handleRegisterResponse(String response) {
        try {
            JSONObject retJson = new JSONObject(response);
            if (retJson.optInt("status") == 1) {
                UiUtils.showToast(this, "注册成功！");
                MobclickAgent.onEvent(this, "注册新账号成功！");
                // A successful registration leads straight into login; if the login then fails,
                // this screen stays open showing the error toast.
                autoLogin();
            } else {
                UiUtils.showToast(this, retJson.optString("errorMes"));
            }
        } catch (JSONException e) {
            Logger.d(TAG, "something went wrong while parsing json", e);
            UiUtils.showToast(this, "服务器出错，请原谅！");
        }
    }

    private void autoLogin() {
        final ProgressDialog loadingDialog = UiUtils.showProgressDialog(this, "", "加载中", null);
        // Uses the extra directly rather than the mobile field; both come from the same extra read
        // in submitVerify.
        OkHttpUtils.post().url("http://app-server.example/service/user/getToken").addParams("mobile", getIntent().getStringExtra("mobile")).addParams("appId", AppConfig.APP_ID).build().execute(new RegisterTokenCallback(this, loadingDialog));
    }

    /**
     * Relies on the mobile and password fields set by submitVerify, which always runs before
     * registration can succeed.
     */
    final void login() {
        final ProgressDialog loadingDialog = UiUtils.showProgressDialog(this, "", "加载中", null);
        OkHttpUtils.post().url("http://app-server.example/service/user/login").addParams("mobile", mobile).addParams("password", password).addParams("appId", AppConfig.APP_ID).build().execute(new RegisterLoginCallback(this, loadingDialog));
    }

    final void handleLoginResponse(String response) {
        try {
            JSONObject retJson = new JSONObject(response);
            // Any status other than an explicit 1, including a missing one, shows errorMes.
            if (retJson.optInt("status") == 1) {
                String token = retJson.optString("obj");
                MobclickAgent.onProfileSignIn(mobile);
                // The settings are written before fetchUserInfo, which reads userId and
                // accessToken back from them.
                AppServices.getSettings().put("userId", mobile);
                AppServices.getSettings().put("accessToken", token);
                PreferenceUtil.putString(this, "userId", mobile);
                PreferenceUtil.putString(this, "accessToken", token);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_LOGIN));
                fetchUserInfo();
                // This RESULT_OK is what lets RegisterActivity and then LoginActivity close;
                // without it the user would land back on the registration form.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                UiUtils.showToast(this, retJson.optString("errorMes"));
            }
        } catch (JSONException e) {
            UiUtils.showToast(this, "服务器出错，请原谅！");
        }
    }

    private void fetchUserInfo() {
        // The same profile request as after a normal login, with the callback bound to this
        // activity even though it is finishing.
        OkHttpUtils.post().url("http://app-server.example/service/user/getUserInfo").addParams("mobile", AppServices.getSettings().get("userId")).addParams("accessToken", AppServices.getSettings().get("accessToken")).addParams("appId", AppConfig.APP_ID).build().execute(new RegisterUserInfoCallback(this));
    }
}
