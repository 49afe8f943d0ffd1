/*
 * Lets the user set a new nickname by posting it with the stored user id and access token, then
 * handling the JSON reply. The send button logs an analytics event and calls the submit step,
 * which rejects empty input with a toast before showing a progress dialog. The dialog and this
 * activity go to the request callback, and the static bridge exposes the private handler to
 * package code. On status 1 the screen closes; otherwise the server's errorMes is shown. A
 * not-logged-in message also sends a local broadcast and closes.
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

public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Overwritten by every submit with the current field text, whether or not the request is then
	 * sent.
	 */
	private String nickname;
	private static final String LOG_TAG = ChangeNicknameActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_nickname);
		
		((TextView) findViewById(R.id.title_bar_title)).setText("修改昵称");
		findViewById(R.id.title_bar_back).setOnClickListener(this);
		findViewById(R.id.send_nickname).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
            finish();
			break;
		case R.id.send_nickname:
			MobclickAgent.onEvent(this, "修改昵称");
            submitNickname();  
			break;

		default:
			break;
		}

	}
	
	private void submitNickname() {
		nickname = ((EditText) findViewById(R.id.change_nickname)).getText().toString();

		// Whitespace-only text depends on StringUtils.isEmpty; a truly empty field stops here with
		// no request.
		if (StringUtils.isEmpty(nickname)) {
			UiUtils.showShortToast(this, "昵称不能为空！");
			return;
		}
		
		final ProgressDialog dialog = UiUtils.showProgressDialog(this, "", "加载中", null);
		
		// The mobile parameter is the stored userId setting, not a phone field on this form.
		OkHttpUtils.post().url("https://www.courses.example/api/user/updateNickname")
						.addParams("mobile", AppServices.getSettings().get("userId"))
						.addParams("nickname", nickname)
						.addParams("accessToken", AppServices.getSettings().get("accessToken"))
						.addParams("appId", AppConfig.APP_ID)
						.build().execute(new ChangeNicknameCallback(this, dialog));
	}
	
	static void handleNicknameResponse(ChangeNicknameActivity activity, String response) { activity.handleNicknameResponse(response); }

	private void handleNicknameResponse(String responseBody) {
		try {
			JSONObject jsonObject = new JSONObject(responseBody);

			// A missing or non-numeric status reads as 0 through optInt and is treated as a
			// failure.
			if (jsonObject.optInt("status") == 1) {
				UiUtils.showShortToast(this, "修改成功");
				finish();
			} else {
				// optString returns an empty string when errorMes is absent, which yields a blank
				// toast.
				UiUtils.showShortToast(this, jsonObject.optString("errorMes"));
				// Only this message also broadcasts the not-logged-in action and closes; other
				// failures keep the form for retrying.
				if ("未登录".equals(jsonObject.optString("errorMes"))) {
					LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_NOT_LOGGED_IN));
					finish();
				}
			}

		} catch (JSONException e) {
			// Only a body that is not a JSON object reaches here; the user sees a generic server
			// error and can retry.
			Logger.d(LOG_TAG, "something went wrong while parsing json", e);
			UiUtils.showShortToast(this, "服务器出错，请原谅！");
		}
	}
}
