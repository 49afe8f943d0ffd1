/*
 * First step of changing the account's phone number: posts the typed new number with the stored
 * user id and access token for the server to start verification. The send button logs an analytics
 * event and runs the submit step, which rejects an empty number. It then shows a progress dialog
 * and passes it with the activity to the request callback. The static bridge exposes the private
 * handler. On status 1 the handler opens ChangePhoneSendCodeActivity with the number as the
 * newMobile extra and closes. Failures show errorMes, and a not-logged-in message also broadcasts
 * and closes.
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
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set on each submit and read again by the reply handler, so the number forwarded is whatever
	 * the most recent submit stored.
	 */
	private String newPhone;
	private static final String LOG_TAG = ChangePhoneActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone);
		
		((TextView) findViewById(R.id.title_bar_title)).setText("修改手机");
		findViewById(R.id.title_bar_back).setOnClickListener(this);
		findViewById(R.id.send_phone).setOnClickListener(this);  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
            finish();
			break;
		case R.id.send_phone:
			MobclickAgent.onEvent(this, "修改手机");
            submitPhoneChange();  
			break;

		default:
			break;
		}

	}
	
	private void submitPhoneChange() {
		newPhone = ((EditText) findViewById(R.id.change_phone)).getText().toString();

		// Only emptiness is checked here; the number's format is left to the server's reply.
		if (StringUtils.isEmpty(newPhone)) {
			UiUtils.showShortToast(this, "手机号不能为空！");
			return;
		}
		
		final ProgressDialog dialog = UiUtils.showProgressDialog(this, "", "加载中", null);
		// mobile is the current stored userId and newMobile the typed number; the server receives
		// both to tie the change to the account.
		OkHttpUtils.post().url("https://www.courses.example/api/user/changeMobileVerify")
			.addParams("mobile", AppServices.getSettings().get("userId"))
			.addParams("appId", AppConfig.APP_ID)
			.addParams("accessToken", AppServices.getSettings().get("accessToken"))
			.addParams("newMobile", newPhone)
			.build().execute(new ChangePhoneCallback(this, dialog));
	}
	
	
	static void handlePhoneChangeResponse(ChangePhoneActivity activity, String response) { activity.handlePhoneChangeResponse(response); }

	private void handlePhoneChangeResponse(String responseBody) {
		try {
			JSONObject jsonObject = new JSONObject(responseBody);

			if (jsonObject.optInt("status") == 1) {
				// The next screen reads this newMobile extra for its own request, so the key must
				// match there.
				Intent intent = new Intent(this, ChangePhoneSendCodeActivity.class);
				intent.putExtra("newMobile", newPhone);
				startActivity(intent);
				// Closing here keeps the back button from returning to this form once verification
				// has started.
				finish();
			} else {
				// Missing errorMes gives an empty string through optString, so the toast may be
				// blank.
				UiUtils.showShortToast(this, jsonObject.optString("errorMes"));
				if ("未登录".equals(jsonObject.optString("errorMes"))) {
					LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_NOT_LOGGED_IN));
					finish();
				}
			}

		} catch (JSONException e) {
			// An unparsable body is logged and reported generically; the form stays open.
			Logger.d(LOG_TAG, "something went wrong while parsing json", e);
			UiUtils.showShortToast(this, "服务器出错，请原谅！");
		}
	}
}
