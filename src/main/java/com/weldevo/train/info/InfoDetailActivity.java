/*
 * Displays one article in a pull-to-refresh WebView and drives its toolbar actions: share, a
 * collect toggle, and commenting. The InfoModel from the launching intent is required. Its id
 * builds the page URL and is sent with every collect and comment request, together with the userId
 * and accessToken from AppServices settings. Collect state is requested when the page opens.
 * showCollected and showUncollected swap the two collect buttons, and CommentCallback finishes
 * comment posting.
 */
package com.weldevo.train.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevo.train.AppServices;
import com.weldevo.train.BaseWebViewActivity;
import com.weldevo.train.R;
import com.weldevo.train.StateViewHolder;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.model.InfoModel;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.settings.ShareActivity;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshWebView;
import com.weldevo.train.util.PreferenceUtil;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

public class InfoDetailActivity extends BaseWebViewActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<WebView> {
    /**
     * Also used by CommentCallback as its log tag.
     */
    static final String TAG = InfoDetailActivity.class.getSimpleName();

    private PullToRefreshWebView pullRefreshWebView;

    private InfoModel infoModel;

    /**
     * Set only by sendComment, from the input box's current text.
     */
    private String commentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_detail);
        initViews();
    }

    private void initViews() {
        // Read before any view wiring. All click listeners are attached even when it is null, but
        // the screen then finishes at once.
        infoModel = (InfoModel) getIntent().getSerializableExtra("infoModel");

        TextView title = (TextView) this.findViewById(R.id.title_bar_title);
        title.setText("资讯");
        this.findViewById(R.id.title_bar_share).setVisibility(View.VISIBLE);

        this.findViewById(R.id.title_bar_back).setOnClickListener(this);
        this.findViewById(R.id.title_bar_share).setOnClickListener(this);
        this.findViewById(R.id.rl_comment).setOnClickListener(this);
        this.findViewById(R.id.send_comment).setOnClickListener(this);
        this.findViewById(R.id.share).setOnClickListener(this);
        this.findViewById(R.id.add_attachment).setOnClickListener(this);
        this.findViewById(R.id.collect).setOnClickListener(this);
        this.findViewById(R.id.collect_sel).setOnClickListener(this);

        // Without a model there is no id to build the URL from, so the screen closes after a
        // toast.
        if (infoModel == null) {
            UiUtils.showShortToast(this, "Url不能为空!");
            this.finish();
        } else {
            PreferenceUtil.putString(this, "isOnlyVip", infoModel.getIsOnlyVip() + "");
            // url is an inherited field. Refresh, pull-to-refresh and sharing all reuse this
            // value.
            url = "http://www.training.example/app/user/getArticlePage?appId=" + AppConfig.APP_ID
                    + "&id=" + infoModel.getId();
            MobclickAgent.onEvent(this, "打开详情页——" + infoModel.getTitle());
            this.findViewById(R.id.refresh_page).setOnClickListener(this);
            statusView = new StateViewHolder(findViewById(R.id.progress), findViewById(R.id.loading_page_error));
            pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webView);
            pullRefreshWebView.setOnRefreshListener(this);
            // The inherited webView is pointed at the refreshable view before initWebView and the
            // user-agent change use it.
            webView = pullRefreshWebView.getRefreshableView();
            this.initWebView();
            if (isAdmin()) {
                // admins get their credentials appended to the user agent
                String ua = webView.getSettings().getUserAgentString();
                // String.replace changes every occurrence of "exampletrain". If the default agent
                // lacks it, the agent stays the same.
                webView.getSettings().setUserAgentString(ua.replace("exampletrain", "exampletrainmanager-"
                        + AppServices.getSettings().getString("userId")
                        + "-" + AppServices.getSettings().getString("accessToken")));
            }
            this.loadUrl(this.url);
            // The collect state is requested only when a model exists, and the buttons change once
            // its reply arrives.
            checkCollected();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_page:
                // Switches back to the loading state before reloading from the error view.
                statusView.showLoadingState();
                this.loadUrl(this.url);
                break;

            case R.id.title_bar_back:
                finish();
                break;

            case R.id.title_bar_share:
            case R.id.share:
                MobclickAgent.onEvent(this, "分享");
                shareArticle();
                break;
            case R.id.collect:
                MobclickAgent.onEvent(this, "收藏");
                collectArticle();
                break;
            case R.id.collect_sel:
                // Sends the same toggle request as collect but records no analytics event.
                collectArticle();
                break;
            case R.id.add_attachment:
                // Hides the comment input row and brings back the share/collect row and the
                // comment entry.
                this.findViewById(R.id.rl_input).setVisibility(View.GONE);
                this.findViewById(R.id.rl_shareAndCollect).setVisibility(View.VISIBLE);
                this.findViewById(R.id.rl_comment).setVisibility(View.VISIBLE);
                break;
            case R.id.rl_comment:
                // Swaps the comment entry and the share/collect row out for the input row.
                this.findViewById(R.id.rl_comment).setVisibility(View.GONE);
                this.findViewById(R.id.rl_shareAndCollect).setVisibility(View.GONE);
                this.findViewById(R.id.rl_input).setVisibility(View.VISIBLE);
                break;
            case R.id.send_comment:
                MobclickAgent.onEvent(this, "评论");
                sendComment();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        this.loadUrl(this.url);
        // Called right after starting the load, so the pull indicator closes without waiting for
        // the page to finish.
        pullRefreshWebView.onRefreshComplete();
    }

    private void sendComment() {
        EditText commentView = (EditText) this.findViewById(R.id.input_comment);
        commentText = commentView.getText().toString();
        // Empty input sends nothing and opens no dialog.
        if (StringUtils.isEmpty(commentText)) {
            UiUtils.showShortToast(this, "评论或提问不能为空！");
        } else {
            // The dialog is handed to CommentCallback, which dismisses it on every outcome.
            ProgressDialog pd = UiUtils.showProgressDialog(this, "", "加载中", null);

            OkHttpUtils.post().url("http://www.training.example/app/user/addComment")
                    .addParams("mobile", AppServices.getSettings().getString("userId"))
                    .addParams("content", commentText)
                    .addParams("accessToken", AppServices.getSettings().getString("accessToken"))
                    .addParams("appId", AppConfig.APP_ID)
                    .addParams("type", "article")
                    .addParams("id", infoModel.getId() + "")
                    .build().execute(new CommentCallback(this, pd));
        }
    }

    private void collectArticle() {
        // Each tap sends one reverseCollection request, and the dialog goes to CollectCallback
        // along with this activity.
        ProgressDialog pd = UiUtils.showProgressDialog(this, "", "加载中", null);

        OkHttpUtils.post().url("http://www.training.example/app/user/reverseCollection")
                .addParams("mobile", AppServices.getSettings().getString("userId"))
                .addParams("accessToken", AppServices.getSettings().getString("accessToken"))
                .addParams("appId", AppConfig.APP_ID)
                .addParams("entityType", "article")
                .addParams("entityId", infoModel.getId() + "")
                .build().execute(new CollectCallback(this, pd));
    }

    private void checkCollected() {
        // Shows no dialog; the reply goes to CollectStatusCallback with this activity.
        OkHttpUtils.post().url("http://www.training.example/app/user/isCollectedByUser")
                .addParams("mobile", AppServices.getSettings().getString("userId"))
                .addParams("accessToken", AppServices.getSettings().getString("accessToken"))
                .addParams("appId", AppConfig.APP_ID)
                .addParams("entityType", "article")
                .addParams("entityId", infoModel.getId() + "")
                .build().execute(new CollectStatusCallback(this));
    }

    /**
     * Together with showUncollected, this keeps exactly one of collect and collect_sel visible.
     */
    final void showCollected() {
        this.findViewById(R.id.collect).setVisibility(View.GONE);
        this.findViewById(R.id.collect_sel).setVisibility(View.VISIBLE);
    }

    final void showUncollected() {
        this.findViewById(R.id.collect).setVisibility(View.VISIBLE);
        this.findViewById(R.id.collect_sel).setVisibility(View.GONE);
    }

    private void shareArticle() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("title", infoModel.getTitle());
        intent.putExtra("text", infoModel.getIntroduction());
        intent.putExtra("cover", infoModel.getCover());
        // The key is spelled "targeUrl" and must match what ShareActivity reads.
        intent.putExtra("targeUrl", url);
        intent.putExtra("type", "info");
        startActivity(intent);
    }

    private boolean isAdmin() {
        // Only the exact string "1" counts; a missing value is not equal to it.
        return "1".equals(AppServices.getSettings().getString("isAdmin"));
    }
}
