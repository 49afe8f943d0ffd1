/*
 * Shows one video's page in a pull-to-refresh WebView, together with actions for commenting,
 * sharing and collecting. The video comes from the videoModel intent extra, and the activity
 * closes without it. Comment and collect requests post the stored userId and accessToken, then
 * hand their replies to CommentCallback and CollectCallback, which call back into loadUrl,
 * showCollected and showUncollected. The collected state is fetched once, through
 * CollectStatusCallback, when the page opens.
 */
package com.weldevo.train.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevo.train.AppServices;
import com.weldevo.train.BaseWebViewActivity;
import com.weldevo.train.R;
import com.weldevo.train.StateViewHolder;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.model.VideoModel;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.settings.ShareActivity;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshWebView;
import com.weldevo.train.util.PreferenceUtil;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

public class VideoDetailActivity extends BaseWebViewActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<WebView> {
	/**
	 * Log tag that the callback classes in this package also use.
	 */
	static final String TAG = VideoDetailActivity.class.getSimpleName();

	private PullToRefreshWebView refreshView;

	private VideoModel video;

    private FullscreenChromeClient chromeClient;

	private String commentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail);
		initPage();
	}

	private void initPage() {
		video = (VideoModel) getIntent().getSerializableExtra("videoModel");
		findViewById(R.id.rl_comment).setOnClickListener(this);
		findViewById(R.id.send_comment).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.collect).setOnClickListener(this);
		findViewById(R.id.add_attachment).setOnClickListener(this);


		((TextView) findViewById(R.id.title_bar_title)).setText("视频");
		findViewById(R.id.title_bar_back).setOnClickListener(this);
		findViewById(R.id.collect_sel).setOnClickListener(this);
		// The listeners above are set even when the activity is about to close; everything below
		// needs video.
		if (video == null) {
			UiUtils.showShortToast(this, "Url不能为空!");
			finish();
			return;
		}
        // Stores the video's VIP-only flag in preferences as text, whatever its type, by string
        // concatenation.
        PreferenceUtil.putString(this, "isOnlyVip", video.getIsOnlyVip() + "");
		url = "http://www.training-portal.example/app/user/getVideoPage?appId=" + AppConfig.APP_ID
				+ "&id=" + video.getId();
		MobclickAgent.onEvent(this, "打开详情页——" + video.getTitle());

		findViewById(R.id.refresh_page).setOnClickListener(this);
		// statusView and webView belong to BaseWebViewActivity; statusView pairs the spinner with
		// the error view so refresh_page can show the loading state again.
		statusView = new StateViewHolder(findViewById(R.id.progress), findViewById(R.id.loading_page_error));


		refreshView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webView);
		refreshView.setOnRefreshListener(this);
		webView = refreshView.getRefreshableView();

		initWebView();

        // Admins identify themselves to the page through the user agent
        if (isAdmin()) {
            WebSettings settings = webView.getSettings();
            String ua = settings.getUserAgentString();
            // Only the exampletrain part of the agent string is replaced; if the default agent
            // does not contain it, replace leaves the agent unchanged.
            settings.setUserAgentString(ua.replace(
                    "exampletrain",
                    "exampletrainmanager-" + AppServices.getSettings().getString("userId") + "-" + AppServices.getSettings().getString("accessToken")));
        }


        // Kept in a field so onKeyDown can ask it to leave full-screen.
        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        chromeClient.onHideCustomView();

		loadUrl(url);
		// Runs after the null check, because the status request needs the video id.
		loadCollectStatus();
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the comment bar swaps the share-and-collect bar for the input row;
			// add_attachment swaps them back.
			case R.id.rl_comment:
				findViewById(R.id.rl_comment).setVisibility(View.GONE);
				findViewById(R.id.rl_shareAndCollect).setVisibility(View.GONE);
				findViewById(R.id.rl_input).setVisibility(View.VISIBLE);
				break;
			case R.id.share:
				MobclickAgent.onEvent(this, "分享");
				shareVideo();
				break;
			case R.id.collect:
				MobclickAgent.onEvent(this, "收藏");
				toggleCollect();
				break;
			// The collected button sends the same toggle request as collect; only collect records
			// an analytics event.
			case R.id.collect_sel:
				toggleCollect();
				break;
			case R.id.add_attachment:
				findViewById(R.id.rl_input).setVisibility(View.GONE);
				findViewById(R.id.rl_shareAndCollect).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_comment).setVisibility(View.VISIBLE);
				break;
			case R.id.send_comment:
				MobclickAgent.onEvent(this, "评论");
				sendComment();
				break;
			// Retrying after a load error shows the spinner again before reloading the same URL.
			case R.id.refresh_page:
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
		// The pull animation ends as soon as the reload has been started; the page keeps loading
		// after that.
		this.refreshView.onRefreshComplete();
	}

	/**
	 * Rejects empty text with a toast before any request is made; otherwise it shows a progress
	 * dialog, which CommentCallback dismisses when the reply or an error arrives.
	 */
	private void sendComment() {
        commentText = ((EditText) findViewById(R.id.input_comment)).getText().toString();
        if (StringUtils.isEmpty(commentText)) {
            UiUtils.showShortToast(this, "评论或提问不能为空！");
            return;
        }

        ProgressDialog progressDialog = UiUtils.showProgressDialog(this, "", "加载中", null);
        OkHttpUtils.post()
                .url("http://www.training-portal.example/app/user/addComment")
                .addParams("mobile", AppServices.getSettings().getString("userId"))
                .addParams("content", commentText)
                .addParams("accessToken", AppServices.getSettings().getString("accessToken"))
                .addParams("appId", AppConfig.APP_ID)
                .addParams("type", "video")
                .addParams("id", "" + video.getId())
                .build()
                .execute(new CommentCallback(this, progressDialog));
	}

	/**
	 * The server flips the collected state itself, and the reply's obj tells CollectCallback which
	 * state resulted, so this class never tracks the state locally.
	 */
	private void toggleCollect() {
		ProgressDialog progressDialog =
				UiUtils.showProgressDialog(this, "", "加载中", null);
		OkHttpUtils.post().url("http://www.training-portal.example/app/user/reverseCollection")
				.addParams("mobile", AppServices.getSettings().getString("userId"))
				.addParams("accessToken", AppServices.getSettings().getString("accessToken"))
				.addParams("appId", AppConfig.APP_ID)
				.addParams("entityType", "video")
				.addParams("entityId", "" + video.getId())
				.build()
				.execute(new CollectCallback(VideoDetailActivity.this, progressDialog));
	}

	private void loadCollectStatus() {
		OkHttpUtils.post().url("http://www.training-portal.example/app/user/isCollectedByUser")
				.addParams("mobile", AppServices.getSettings().getString("userId"))
				.addParams("accessToken", AppServices.getSettings().getString("accessToken"))
				.addParams("appId", AppConfig.APP_ID)
				.addParams("entityType", "video")
				.addParams("entityId", "" + video.getId())
				.build()
				.execute(new CollectStatusCallback(VideoDetailActivity.this));
	}

	/**
	 * Exactly one of collect and collect_sel is visible; these two methods keep that pairing.
	 */
	final void showCollected() {
		findViewById(R.id.collect).setVisibility(View.GONE);
		findViewById(R.id.collect_sel).setVisibility(View.VISIBLE);
	}

	final void showUncollected() {
		findViewById(R.id.collect).setVisibility(View.VISIBLE);
		findViewById(R.id.collect_sel).setVisibility(View.GONE);
	}

	private void shareVideo() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("title", video.getTitle());
        intent.putExtra("text", video.getDescription());
        intent.putExtra("cover", video.getCover());
        // The shared link is the page URL built in initPage.
        intent.putExtra("targeUrl", url);
        intent.putExtra("type", "video");
        startActivity(intent);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full-screen video first.
        if (keyCode == KeyEvent.KEYCODE_BACK && chromeClient != null && chromeClient.exitFullscreen()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the exact string 1 in the isAdmin setting counts as admin.
     */
    private boolean isAdmin() {
        return "1".equals(AppServices.getSettings().getString("isAdmin"));
    }

}
