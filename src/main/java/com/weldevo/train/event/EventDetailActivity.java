/*
 * Shows one event's page in a pull-to-refresh web view, taking the event from the launching
 * intent. The page address is built from the app id and the event id, then reused by the retry
 * button and by pull-to-refresh. The fields url, statusView and webView, and the methods
 * initWebView and loadUrl, come from the base web view activity.
 */
package com.weldevo.train.event;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldevo.train.BaseWebViewActivity;
import com.weldevo.train.R;
import com.weldevo.train.StateViewHolder;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.model.EventModel;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshWebView;
import com.weldevo.train.util.PreferenceUtil;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

public class EventDetailActivity extends BaseWebViewActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<WebView> {
	private static final String TAG = EventDetailActivity.class.getSimpleName();

	private EventModel eventModel;
	private PullToRefreshWebView refreshWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail);
		loadEventDetail();
		((TextView) findViewById(R.id.title_bar_title)).setText("活动");
		findViewById(R.id.title_bar_back).setOnClickListener(this);
	}

	private void loadEventDetail() {
		eventModel = (EventModel) getIntent().getSerializableExtra("eventModel");
		// Without an event the activity closes at once, and none of the views below are wired.
		if (eventModel == null) {
			UiUtils.showShortToast(this, "Url不能为空!");
			finish();
			return;
		}
		// Stores the event's VIP-only flag as text, for example "true", under "isOnlyVip".
		PreferenceUtil.putString(this, "isOnlyVip", eventModel.getIsOnlyVip() + "");
		url = "http://www.api-host.example/api/user/getActivityPage?appId="
				+ AppConfig.APP_ID + "&id=" + eventModel.getId();
		MobclickAgent.onEvent(this, "打开详情页——"
				+ eventModel.getTitle());
		findViewById(R.id.refresh_page).setOnClickListener(this);
		statusView = new StateViewHolder(findViewById(R.id.progress),
				findViewById(R.id.loading_page_error));
		refreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webView);
		refreshWebView.setOnRefreshListener(this);
		// webView must be taken from the wrapper before initWebView and loadUrl use it.
		webView = refreshWebView.getRefreshableView();
		initWebView();
		loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_page:
			// Retry shows the loading state first, then reloads the same address.
			statusView.showLoadingState();
			loadUrl(url);
			break;
		case R.id.title_bar_back:
			finish();
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		loadUrl(url);
		// Ends the pull gesture right after starting the load, without waiting for the page to
		// finish.
		refreshWebView.onRefreshComplete();

	}

}
