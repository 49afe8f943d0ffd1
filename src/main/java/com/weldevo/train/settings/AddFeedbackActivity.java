/*
 * Collects free-text feedback from a form and posts it with the stored user id and access token,
 * then acts on the JSON reply. A tap on the send button records an analytics event and runs the
 * submit step, which stops with a toast on empty text before any request. Otherwise it shows a
 * progress dialog and hands that dialog and the activity to the request callback. The static
 * bridge exposes the private reply handler to other classes in the package. Status 1 closes the
 * screen, and any other status shows the server's message.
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

public class AddFeedbackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Refilled from the text field on each submit, so it always holds the last text read, even a
	 * rejected empty one.
	 */
	private String feedbackContent;
	private static final String LOG_TAG = AddFeedbackActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_feedback);
		
		((TextView) findViewById(R.id.title_bar_title)).setText("意见反馈");
		findViewById(R.id.title_bar_back).setOnClickListener(this);
		findViewById(R.id.send_feedback).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
            finish();
			break;
		case R.id.send_feedback:
			MobclickAgent.onEvent(this, "意见反馈");
			submitFeedback();
			
			break;

		default:
			break;
		}

	}

	private void submitFeedback() {
		feedbackContent = ((EditText) findViewById(R.id.add_feedback)).getText().toString();

		// An empty string stops here, so no dialog is shown and no request is sent.
		if (StringUtils.isEmpty(feedbackContent)) {
			UiUtils.showShortToast(this, "反馈意见不能为空！");
			return;
		}
		
		final ProgressDialog dialog = UiUtils.showProgressDialog(this, "", "加载中", null);
		
		// The mobile parameter is taken from the stored userId setting, so the server identifies
		// the sender by that value.
		OkHttpUtils.post().url("https://www.courses.example/api/user/addFeedback")
						.addParams("mobile", AppServices.getSettings().get("userId"))
						.addParams("content", feedbackContent)
						.addParams("accessToken", AppServices.getSettings().get("accessToken"))
						.addParams("appId", AppConfig.APP_ID)
						.build().execute(new AddFeedbackCallback(this, dialog));
	}
	
	static void handleFeedbackResponse(AddFeedbackActivity activity, String response) { activity.handleFeedbackResponse(response); }

	private void handleFeedbackResponse(String responseBody) {
		try {
			JSONObject jsonObject = new JSONObject(responseBody);

			// optInt yields 0 when status is missing or not a number, so such replies take the
			// error branch.
			if (jsonObject.optInt("status") == 1) {
				UiUtils.showShortToast(this, "发送成功");
				finish();
			} else {
				UiUtils.showShortToast(this, jsonObject.optString("errorMes"));
				// Only this exact message broadcasts the local not-logged-in action and closes the
				// screen; other errors leave the form open for another try.
				if ("未登录".equals(jsonObject.optString("errorMes"))) {
					LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_NOT_LOGGED_IN));
					finish();
				}
			}

		} catch (JSONException e) {
			// Reached only when the body cannot be parsed as a JSON object; the screen stays open.
			Logger.d(LOG_TAG, "something went wrong while parsing json", e);
			UiUtils.showShortToast(this, "服务器出错，请原谅！");
		}
	}
}
