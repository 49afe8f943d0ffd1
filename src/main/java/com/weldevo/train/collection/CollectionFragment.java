/*
 * Shows the user's collected items in a pull-to-refresh list, fetched from the server one page at
 * a time. fetchCollections runs a CollectionFetchTask on a new thread, which posts the page
 * request. CollectionResponseCallback then folds the reply into the shared collections list and
 * calls showList. The listeners, receiver and callbacks in this package read and write the
 * fragment's package-private paging fields (page, startPage, noMoreData, needRefresh,
 * lastResponse) directly, so those fields are the contract between them. Tapping a video or
 * article row fetches that item's detail and opens the matching detail screen.
 */
package com.weldevo.train.collection;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.train.AppServices;
import com.weldevo.train.BaseFragment;
import com.weldevo.train.R;
import com.weldevo.train.StateViewHolder;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.model.CollectionModel;
import com.weldevo.train.platform.cache.AccountSession;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.settings.LoginActivity;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshListView;
import com.weldevo.train.util.ImageHelper;
import com.weldevo.train.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollectionFragment extends BaseFragment {
    List<CollectionModel> collections = new ArrayList<>();//所有已经加载出来的收藏
    int page = 1;//当前第几页
    int startPage = 1;//开始时的页码
    int pageSize = 6;//每次加载多少个
    boolean noMoreData = false;//是否已经没有了
    boolean needRefresh = true;//是否需要刷新
    /**
     * Kept so onDestroy can unregister the same instance that registerReceiver registered.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * Raw body of the latest list reply that reached onResponse; showList does nothing while it is
     * empty.
     */
    String lastResponse;
    private CollectionAdapter adapter;
    /**
     * Replaced each time onFragmentResume starts a load; the response callbacks and
     * ShowFailureTask dismiss it.
     */
    ProgressDialog loadingDialog;
    PullToRefreshListView listView;
    /**
     * Switches between the loading, error and empty panels found in the layout.
     */
    StateViewHolder loadingPage;
    ImageHelper helper;

    /**
     * Inflates the layout and wires the list and the receiver. A user who is not logged in is sent
     * to LoginActivity, and the view is returned either way.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.collection_fragment, container,
                false);
        initViews();
        registerReceiver();
        if (!AccountSession.isLoggedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return view;
    }

    /**
     * Listens on the application context's local broadcast manager. CollectionReceiver only marks
     * the list stale, so the reload waits for the next onFragmentResume.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_LOGIN);
        filter.addAction(BroadcastActions.ACTION_LOGOUT);
        filter.addAction(BroadcastActions.ACTION_COLLECT);
        filter.addAction(BroadcastActions.ACTION_UNCOLLECT);
        refreshReceiver = new CollectionReceiver(this);
        LocalBroadcastManager.getInstance(TrainAppContext.getInstance()).registerReceiver(refreshReceiver, filter);
    }

    /**
     * Becoming visible counts as a resume, so a list marked stale while hidden reloads when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFragmentResume();
        }
    }

    @Override
    public void onFragmentResume() {
        // A successful reply clears needRefresh, so coming back does not refetch. A broadcast, an
        // error or the retry button sets it again, and then the next resume refetches.
        if (needRefresh) {
            loadingDialog = UiUtils.showProgressDialog(activity, "", activity.getString(R.string.dlg_msg_wait), null);
            fetchCollections();
        }
    }

    /**
     * Each call starts a new plain thread, which checks the login and sends the request; the reply
     * arrives later through CollectionResponseCallback.
     */
    final void fetchCollections() {
        new Thread(new CollectionFetchTask()).start();
    }

    /**
     * Unregisters the receiver so the local broadcast manager drops its reference to this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TrainAppContext.getInstance()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Reports the lower-cased simple class name as the page name, e.g. collectionfragment. It then
     * makes the first load through the same needRefresh check as later resumes; needRefresh starts
     * true.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        updatePageName(getClass().getSimpleName().toLowerCase(Locale.getDefault()));
        onFragmentResume();
    }

    private void initViews() {

        listView = (PullToRefreshListView) view.findViewById(R.id.collection_list);
        // Starts with both pull directions; showList narrows this to pull-down only once
        // noMoreData is set.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CollectionAdapter(appContext);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(onRefreshListener);
        listView.setOnItemClickListener(onItemClickListener);
        loadingPage = new StateViewHolder(
                this.view.findViewById(R.id.loading_page_loading),
                this.view.findViewById(R.id.loading_page_error),
                this.view.findViewById(R.id.loading_page_empty));
        helper = new ImageHelper();
        // The retry button on the error panel fetches directly, without going through the
        // needRefresh check.
        this.view.findViewById(R.id.refresh_page).setOnClickListener(new RefreshClickListener(this));
    }

    /**
     * 刷新收藏列表
     */
    final void showList() {
        // Nothing is drawn until a reply has been stored, so an early call leaves the current
        // panel as it is.
        if (StringUtils.isEmpty(lastResponse)) {
            return;
        }
        // An empty list after a reply shows the empty panel instead of the list.
        if (collections == null || collections.size() < 1) {
            loadingPage.showEmptyState();
            return;
        }
        adapter.notifyDataSetChanged();
        // Once the last page has arrived, pull-up is turned off so the user can only refresh from
        // the top.
        if (noMoreData) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }


    /**
     * 装载当前页数据
     */
    final void prepareLoad() {
        // Clamps page to at least 1, so the offset pageSize * (page - 1) sent by the fetch task is
        // never negative.
        if (page < 1) {
            page = 1;
        }

        // Records which page this request is for. The response callback clears the list only when
        // startPage is 1, so page 1 replaces the list and later pages append to it.
        startPage = page;
        // No request is sent once 500 or more items are held.
        if (collections.size() >= 500) {
            return;
        }
        fetchCollections();
    }

    /**
     * Requests one video's details by id, sending the stored user id and access token.
     * VideoResponseCallback opens the detail screen on success. The id goes out as its decimal
     * string.
     */
    void fetchVideo(int id) {
        OkHttpUtils.post()
                .url("https://www.service.example/api/user/getVideo")
                .addParams("mobile", AppServices.getSettings().getString("userId"))
                .addParams("accessToken", AppServices.getSettings().getString("accessToken"))
                .addParams("appId", AppConfig.APP_ID)
                .addParams("id", id + "")
                .build()
                .execute(new VideoResponseCallback(this));
    }


    /**
     * Same request shape as fetchVideo, for an article. ArticleResponseCallback handles the reply.
     */
    void fetchArticle(int id) {
        OkHttpUtils.post()
                .url("https://www.service.example/api/user/getArticle")
                .addParams("mobile", AppServices.getSettings().getString("userId"))
                .addParams("accessToken", AppServices.getSettings().getString("accessToken"))
                .addParams("appId", AppConfig.APP_ID)
                .addParams("id", id + "")
                .build()
                .execute(new ArticleResponseCallback(this));
    }


    /**
     * Pull-down resets to page 1 and pull-up advances the page; both then call prepareLoad.
     */
    private final PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullRefreshListener(this);
    private AdapterView.OnItemClickListener onItemClickListener = new ItemClickListener(this);

    /**
     * Reads straight from the fragment's collections list, so the notifyDataSetChanged call in
     * showList is what makes new items appear.
     */
    class CollectionAdapter extends BaseAdapter {

        private Context context;

        public CollectionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return collections.size();
        }

        @Override
        public Object getItem(int position) {
            return collections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and then reused; the ViewHolder tag saves the findViewById
            // lookups on a recycled row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.collection_item, null);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.title);
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.collection_icon);
                viewHolder.type = (TextView) convertView.findViewById(R.id.type);
                viewHolder.deliveryTime = (TextView) convertView
                        .findViewById(R.id.delivery_time);
                viewHolder.subtitle = (TextView) convertView
                        .findViewById(R.id.subtitle);
                viewHolder.divider = convertView.findViewById(R.id.collection_divider);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CollectionModel collectionModel = collections.get(position);
            // A null entry leaves the recycled row showing whatever it showed before.
            if (collectionModel != null) {
                if (StringUtils.isNotEmpty(collectionModel.getCover())) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(collectionModel.getCover(), viewHolder.icon);
                    // a recycled row may have wrapped its texts for an item without a cover
                    viewHolder.title.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    viewHolder.subtitle.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    viewHolder.title.requestLayout();
                } else {
                    viewHolder.icon.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.title.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    viewHolder.title.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams subtitleParams = (RelativeLayout.LayoutParams) viewHolder.subtitle.getLayoutParams();
                    subtitleParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    viewHolder.subtitle.setLayoutParams(subtitleParams);
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // createTime holds milliseconds as text. SimpleDateFormat formats the parsed Long
                // as a Number in the default time zone, e.g. 1000 is one second after the epoch.
                String date = simpleDateFormat.format(Long.parseLong(collectionModel.getCreateTime()));
                viewHolder.deliveryTime.setText("时间  " + date);
                viewHolder.title.setText(collectionModel.getTitle());
                viewHolder.subtitle.setText(collectionModel.getAuthor());
                viewHolder.divider.setVisibility(View.VISIBLE);
                // Types other than video, article and activity keep the type text and color the
                // recycled row last had.
                switch (collectionModel.getType()) {
                    case "video":
                        viewHolder.type.setText("视频");
                        viewHolder.type.setTextColor(getResources().getColor(R.color.c6));
                        break;
                    case "article":
                        viewHolder.type.setText("资讯");
                        viewHolder.type.setTextColor(getResources().getColor(R.color.orange));
                        break;
                    case "activity":
                        viewHolder.type.setText("活动");
                        viewHolder.type.setTextColor(getResources().getColor(R.color.purple));
                        break;
                }
                // The last row hides its divider. Every other row re-shows it above, because a
                // recycled row may have had it hidden.
                if (position == collections.size() - 1) {
                    viewHolder.divider.setVisibility(View.GONE);
                }

            }
            return convertView;
        }

        private class ViewHolder {
            TextView title;
            ImageView icon;
            TextView type;
            TextView deliveryTime;
            TextView subtitle;
            View divider;
        }

    }

    /**
     * Runs on the worker thread started by fetchCollections.
     */
    class CollectionFetchTask implements Runnable {
        // 外部 fragment，供回调使用
        final CollectionFragment fragment = CollectionFragment.this;

        @Override
        public void run() {
            // The lock on String.class lets only one fetch task at a time run the login check and
            // send its request.
            synchronized (String.class) {
                // A logged-out user gets no request; ShowFailureTask shows the empty panel on the
                // main thread instead.
                if (!AccountSession.isLoggedIn()) {
                    UiUtils.runOnMainThread(new ShowFailureTask(this));
                } else {
                    // offset is pageSize * (page - 1). With pageSize 6, page 3 asks for items from
                    // offset 12, and number asks for 6 of them.
                    OkHttpUtils.post()
                            .url("https://www.service.example/api/user/getCollectionsByPage")
                            .addParams("mobile", AppServices.getSettings().getString("userId"))
                            .addParams("accessToken", AppServices.getSettings().getString("accessToken"))
                            .addParams("appId", AppConfig.APP_ID)
                            .addParams("offset", pageSize * (page - 1) + "")
                            .addParams("number", pageSize + "")
                            .build()
                            .execute(new CollectionResponseCallback(this));
                }
            }
        }
    }
}
