/*
 * Collects a phone number and a password typed twice, checks them locally and asks the server to
 * send a verification code to that phone. On success it passes the phone and password to
 * RegisterSendCodeActivity and waits for its result. When that screen reports RESULT_OK, this one
 * reports RESULT_OK to its own caller and closes, so the success travels back up the chain of
 * screens.
 */
package com.weldevo.train.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevo.train.BaseActivity;
import com.weldevo.train.R;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.platform.util.Logger;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Request code for the verification screen; it is compared only within this activity, so
     * sharing the value 0 with LoginActivity's code causes no clash.
     */
    private static final int REQUEST_VERIFY = 0;

    private String phone;
    private String password;
    private String repassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ((TextView) findViewById(R.id.title_bar_title)).setText("注册新账号");
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        findViewById(R.id.send_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back: {
                finish();
                break;
            }
            case R.id.send_register: {
                MobclickAgent.onEvent(this, "注册新账号");
                submitRegister();
                break;
            }
        }
    }

    private void submitRegister() {
        phone = ((EditText) findViewById(R.id.register_phone)).getText().toString();
        password = ((EditText) findViewById(R.id.register_password)).getText().toString();
        repassword = ((EditText) findViewById(R.id.register_repassword)).getText().toString();
        // The first failing check shows its message and stops; no request is sent until all four
        // pass.
        if (StringUtils.isEmpty(phone)) {
            UiUtils.showToast(this, "手机号不能为空！");
        } else if (StringUtils.isEmpty(password)) {
            UiUtils.showToast(this, "密码不能为空！");
        } else if (StringUtils.isEmpty(repassword)) {
            UiUtils.showToast(this, "确认密码不能为空！");
        } else if (!password.equals(repassword)) {
            UiUtils.showToast(this, "两次输入密码不一致！");
        } else {
            final ProgressDialog loadingDialog = UiUtils.showProgressDialog(this, "", "加载中", null);
            // Only the phone number goes to the server at this stage; the password stays in this
            // activity's fields until the next screen.
            OkHttpUtils.post().url("http://app-server.example/service/user/getVerifyCode").addParams("mobile", phone).addParams("appId", AppConfig.APP_ID).build().execute(new RegisterCallback(this, loadingDialog));
        }
    }

    /**
     * Static forwarder that lets code in the package deliver the response to the private handler.
     */
    static void handleRegisterResponse(RegisterActivity activity, String response) { activity.handleRegisterResponse(response); }

    private void handleRegisterResponse(String response) {
        try {
            JSONObject retJson = new JSONObject(response);
            // A missing or non-numeric status reads as 0, so that case also shows errorMes.
            if (retJson.optInt("status") == 1) {
                Intent intent = new Intent(RegisterActivity.this, RegisterSendCodeActivity.class);
                // The password travels as an unchanged extra; the next screen hashes it for the
                // register request.
                intent.putExtra("password", password);
                intent.putExtra("mobile", phone);
                startActivityForResult(intent, REQUEST_VERIFY);
            } else {
                UiUtils.showToast(this, retJson.optString("errorMes"));
            }
        } catch (JSONException e) {
            Logger.d(TAG, "something went wrong while parsing json", e);
            UiUtils.showToast(this, "服务器出错，请原谅！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_VERIFY: {
                if (resultCode == RESULT_OK) {
                    // A back press on the verification screen returns the default RESULT_CANCELED,
                    // which leaves this screen open.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            }
        }
    }
}
