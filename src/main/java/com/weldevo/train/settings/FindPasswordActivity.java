/*
 * First step of password recovery: posts a typed phone number with only the app id, asking the
 * server to send a reset code. The button logs an analytics event and calls the request step,
 * which rejects an empty number, shows a progress dialog and passes it with the activity to the
 * callback. The static bridge exposes the private handler. On status 1 it opens
 * InputVerifyCodeActivity with the number as the mobile extra and closes; otherwise it shows
 * errorMes.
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

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Stored on each request and read by the reply handler, so the number forwarded is the one
	 * from the latest request.
	 */
	private String mobile;
	private static final String LOG_TAG = FindPasswordActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		
		((TextView) findViewById(R.id.title_bar_title)).setText("找回密码");
		findViewById(R.id.title_bar_back).setOnClickListener(this);
		findViewById(R.id.send_verify_code).setOnClickListener(this);        
	}
	
	@Override
	public void onClick(View v) {

		// Ids other than the two buttons fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.title_bar_back:
            finish();
			break;
		case R.id.send_verify_code:
			MobclickAgent.onEvent(this, "找回密码发送验证码");
			requestResetVerifyCode();
			break;
		}
	}
	
	private void requestResetVerifyCode() {
		
		mobile = ((EditText) findViewById(R.id.find_password)).getText().toString();
		
		if (StringUtils.isEmpty(mobile)) {
			UiUtils.showShortToast(this, "手机号不能为空！");
			return;
		}
		
		final ProgressDialog dialog = UiUtils.showProgressDialog(this, "", "加载中", null);
		// No access token or stored userId is sent; the account is named only by the typed number.
		OkHttpUtils.post().url("https://www.courses.example/api/user/resetPasswordVerify")
		                  .addParams("mobile", mobile)
		                  .addParams("appId", AppConfig.APP_ID)
		                  .build().execute(new FindPasswordCallback(this,dialog));
	}
	
	static void handleResetVerifyResponse(FindPasswordActivity activity, String response) { activity.handleResetVerifyResponse(response); }

	private void handleResetVerifyResponse(String responseBody) {
		
		try {
			JSONObject jsonObject = new JSONObject(responseBody);

			if (jsonObject.optInt("status") == 1) {
				Intent intent = new Intent(this, InputVerifyCodeActivity.class);
				// InputVerifyCodeActivity sends this mobile extra with the reset, so the key must
				// match there.
				intent.putExtra("mobile", mobile);
				startActivity(intent);
				finish();
			} else {
				// There is no not-logged-in branch here; every failure only shows errorMes, which
				// is empty when the field is missing.
				UiUtils.showShortToast(this, jsonObject.optString("errorMes"));
			}

		} catch (JSONException e) {
			// Parse failures are logged and reported generically, and the screen stays open.
			Logger.d(LOG_TAG, "something went wrong while parsing json", e);
			UiUtils.showShortToast(this, "服务器出错，请原谅！");
		}
	}
}
