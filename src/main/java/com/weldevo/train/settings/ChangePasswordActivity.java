/*
 * Changes the logged-in user's password from a three-field form, validating locally before posting
 * hashed values with the stored user id and access token. The send button records an analytics
 * event and runs the submit step. That step rejects empty fields, an unchanged password and a
 * mismatched confirmation, each with its own toast and no request. Otherwise it hashes old and new
 * passwords, shows a progress dialog, and passes it with the activity to the request callback. The
 * static bridge reaches the private reply handler, which closes on status 1 and shows errorMes
 * otherwise.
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
import com.weldevo.train.platform.util.HashUtils;
import com.weldevo.train.platform.util.Logger;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the typed old password until hashing replaces it in place, so after a sent submit it
	 * holds the hash, not the text.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;
	private static final String LOG_TAG = ChangePasswordActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		
		((TextView) findViewById(R.id.title_bar_title)).setText("修改密码");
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
			MobclickAgent.onEvent(this, "重置密码");
			submitPasswordChange();			
			break;

		default:
			break;
		}

	}
	
	private void submitPasswordChange() {

		oldPassword = ((EditText) findViewById(R.id.old_password)).getText().toString();
		newPassword = ((EditText) findViewById(R.id.new_password)).getText().toString();
		confirmPassword = ((EditText) findViewById(R.id.confirm_password)).getText().toString();

		// The checks run in order and the first failure wins; for example, an empty old field is
		// reported even when the other two are also empty.
		if (StringUtils.isEmpty(oldPassword)) {
			UiUtils.showShortToast(this, "旧密码不能为空！");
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
		
		// Compared as plain text before hashing, so old "abc" and new "abc" are rejected without a
		// request.
		if(oldPassword.equals(newPassword) ){
			UiUtils.showShortToast(this, "新旧密码不能相同！");
			return;			
		}

		// Example: old "a1", new "b2", confirm "b3" pass the earlier checks and stop here with the
		// mismatch toast.
		if (!confirmPassword.equals(newPassword)) {
			UiUtils.showShortToast(this, "两次输入密码不一致！");
			
			return;
		}
		
        // Hashing comes after all comparisons because the equality checks above need the typed
        // text; confirmPassword itself is never hashed or sent.
        oldPassword = HashUtils.hash(oldPassword);
        newPassword = HashUtils.hash(newPassword);
		
		final ProgressDialog dialog = UiUtils.showProgressDialog(this, "", "加载中", null);
		// oldPwd and password carry the hashed values, while the account is named by the stored
		// userId setting.
		OkHttpUtils.post().url("https://www.courses.example/api/user/updatePwd")
								.addParams("mobile", AppServices.getSettings().get("userId"))
								.addParams("oldPwd", oldPassword)
								.addParams("password",newPassword)
								.addParams("accessToken", AppServices.getSettings().get("accessToken"))
								.addParams("appId", AppConfig.APP_ID)
								.build().execute(new ChangePasswordCallback(this,dialog));
		
	}
	
	static void handlePasswordChangeResponse(ChangePasswordActivity activity, String response) { activity.handlePasswordChangeResponse(response); }

	private void handlePasswordChangeResponse(String responseBody) {
		
		try {
			JSONObject jsonObject = new JSONObject(responseBody);

			// optInt gives 0 for a missing status, so only an explicit 1 counts as success and
			// closes the screen.
			if (jsonObject.optInt("status") == 1) {
				UiUtils.showShortToast(this, "修改成功");
				finish();
			} else {
				UiUtils.showShortToast(this, jsonObject.optString("errorMes"));
				// A not-logged-in message also broadcasts locally and closes; any other error
				// leaves the fields filled for another attempt.
				if ("未登录".equals(jsonObject.optString("errorMes"))) {
					LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_NOT_LOGGED_IN));
					finish();
				}
			}

		} catch (JSONException e) {
			// Parse failures are logged and shown as a generic server error without closing.
			Logger.d(LOG_TAG, "something went wrong while parsing json", e);
			UiUtils.showShortToast(this, "服务器出错，请原谅！");
		}
	}
}
