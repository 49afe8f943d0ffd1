/*
 * Second step of the phone change: posts the verification code together with the newMobile extra
 * from the previous screen, the stored user id and the access token. The confirm button logs an
 * analytics event and sends the request behind a progress dialog, passing the dialog and activity
 * to the callback. The static bridge exposes the private handler. On status 1 the handler stores
 * the new number as userId in both the in-memory settings and preferences and closes. Failures
 * show errorMes, and a not-logged-in message also broadcasts and closes.
 */
package com.weldevo.train.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevo.train.AppServices;
import com.weldevo.train.BaseActivity;
import com.weldevo.train.R;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.platform.util.Logger;
import com.weldevo.train.util.PreferenceUtil;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneSendCodeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the code exactly as typed at the last submit.
	 */
	private String verifyCode;
	private static final String LOG_TAG = ChangePhoneSendCodeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify);
		
		((TextView) findViewById(R.id.title_bar_title)).setText("修改手机");
		findViewById(R.id.title_bar_back).setOnClickListener(this);
		findViewById(R.id.send_verify).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_bar_back:
            finish();
			break;
		case R.id.send_verify:
			MobclickAgent.onEvent(this, "修改手机验证");
            submitPhoneVerifyCode();			
			break;

		default:
			break;
		}
	}
	
	private void submitPhoneVerifyCode() {

		// The code is sent as typed; no emptiness check runs before the request.
		verifyCode = ((EditText) findViewById(R.id.verify_code)).getText().toString();
		
		final ProgressDialog dialog = UiUtils.showProgressDialog(this, "", "加载中", null);
		// mobile still carries the old userId here, because the stored value is replaced only
		// after a successful reply.
		OkHttpUtils.post().url("https://www.courses.example/api/user/changeMobile")
									.addParams("mobile", AppServices.getSettings().get("userId"))
									.addParams("accessToken", AppServices.getSettings().get("accessToken"))
		                      		.addParams("newMobile",getIntent().getStringExtra("newMobile"))
		                      		.addParams("verifyCode",verifyCode)
		                      		.addParams("appId", AppConfig.APP_ID)
		                      		.build().execute(new ChangePhoneSendCodeCallback(this,dialog));
		
	}
	
	static void handlePhoneVerifyResponse(ChangePhoneSendCodeActivity activity, String response) { activity.handlePhoneVerifyResponse(response); }

	private void handlePhoneVerifyResponse(String responseBody) {	
		try {
			JSONObject jsonObject = new JSONObject(responseBody);

			// optInt returns 0 for a missing status, so the settings are changed only on an
			// explicit 1.
			if (jsonObject.optInt("status") == 1) {
				UiUtils.showShortToast(this, "修改成功！");
				MobclickAgent.onEvent(this, "修改手机成功！");
				
				// Every request in this package sends userId as mobile, so later requests identify
				// the account by the new number.
				AppServices.getSettings().put("userId", getIntent().getStringExtra("newMobile"));	
				// The same value goes to preferences so that the new userId is also kept outside
				// the in-memory settings.
				PreferenceUtil.putString(this, "userId", getIntent().getStringExtra("newMobile"));
				
				finish();
			} else {
				UiUtils.showShortToast(this, jsonObject.optString("errorMes"));
				// A not-logged-in message also broadcasts the not-logged-in action and closes;
				// other errors keep the screen for another code.
				if ("未登录".equals(jsonObject.optString("errorMes"))) {
					LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_NOT_LOGGED_IN));
					finish();
				}
			}

		} catch (JSONException e) {
			// A body that is not a JSON object leaves userId unchanged and shows a generic error.
			Logger.d(LOG_TAG, "something went wrong while parsing json", e);
			UiUtils.showShortToast(this, "服务器出错，请原谅！");
		}
	}
}
