/*
 * Second step of password recovery: takes a code, a new password and its confirmation, then posts
 * the hashed password with the code and the mobile extra from the previous screen. The button logs
 * an analytics event and runs the submit step, which stops with a toast on the first failed check.
 * Valid input is hashed and sent behind a progress dialog, which goes with the activity to the
 * callback. The static bridge reaches the private handler, which closes on status 1 and otherwise
 * shows errorMes.
 */
package com.weldevo.train.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevo.train.BaseActivity;
import com.weldevo.train.R;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.platform.util.HashUtils;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InputVerifyCodeActivity extends BaseActivity implements View.OnClickListener {
	private String confirmPassword;
	/**
	 * Holds the typed password until a sent submit replaces it with its hash.
	 */
	private String newPassword;
	private String verifyCode;
	private static final String LOG_TAG = InputVerifyCodeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_verify_code);
		((TextView) findViewById(R.id.title_bar_title)).setText("重置密码");
		findViewById(R.id.title_bar_back).setOnClickListener(this);
		findViewById(R.id.send_password).setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
            finish();
			break;
		case R.id.send_password:
			MobclickAgent.onEvent(this, "找回密码");
			submitPasswordReset();			
			break;
		default:
			break;
		}
	}
	
	private void submitPasswordReset() {
		verifyCode = ((EditText) findViewById(R.id.verify_code)).getText().toString();
		newPassword = ((EditText) findViewById(R.id.new_password)).getText().toString();
		confirmPassword = ((EditText) findViewById(R.id.confirm_password)).getText().toString();
	    	
		// Checks run in order; with code "123456", new "p1" and confirm "p2", the first three pass
		// and the mismatch check stops it.
		if (StringUtils.isEmpty(verifyCode)) {
			UiUtils.showShortToast(this, "验证码不能为空！");
			return;
		}
		
		if (StringUtils.isEmpty(newPassword)) {
			UiUtils.showShortToast(this, "新密码不能为空！");
			return;
		}

		if (StringUtils.isEmpty(confirmPassword)) {
			UiUtils.showShortToast(this, "确认密码不能为空！");
			return;
		}
		
		if (!confirmPassword.equals(newPassword)) {
			UiUtils.showShortToast(this, "两次输入密码不一致！");

			return;
		}
		
		// Hashing follows the comparison because the check above needs the typed text; the
		// confirmation is never hashed or sent.
		newPassword = HashUtils.hash(newPassword);
		
		final ProgressDialog dialog = UiUtils.showProgressDialog(this, "", "加载中", null);		
		// The account is identified by the mobile extra and the verify code, with no access token.
		OkHttpUtils.post().url("https://www.courses.example/api/user/resetPassword")
		                                .addParams("mobile", getIntent().getStringExtra("mobile"))
				                        .addParams("password",newPassword)
				                        .addParams("verifyCode",verifyCode)
				                        .addParams("appId", AppConfig.APP_ID)
				                        .build().execute(new InputVerifyCodeCallback(this, dialog));	
	}
	
	
	static void handlePasswordResetResponse(InputVerifyCodeActivity activity, String response) { activity.handlePasswordResetResponse(response); }

	private void handlePasswordResetResponse(String responseBody) {

		try {
			JSONObject jsonObject = new JSONObject(responseBody);

			// optInt returns 0 when status is missing, so only an explicit 1 closes the screen
			// with a success toast.
			if (jsonObject.optInt("status") == 1) {
				UiUtils.showShortToast(this, "修改密码成功!");
				MobclickAgent.onEvent(this, "找回密码成功！");
				finish();
			} else {
				// Failures leave the fields in place for another try, and no not-logged-in
				// broadcast is sent here.
				UiUtils.showShortToast(this, jsonObject.optString("errorMes"));
			}
		} catch (JSONException e) {
			// A body that is not a JSON object only produces this toast; no logging happens in
			// this handler.
			UiUtils.showShortToast(this, "服务器出错，请原谅！");
		}
	}
}
