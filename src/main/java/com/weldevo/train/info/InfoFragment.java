/*
 * Lists one category's articles in a pull-to-refresh list, paging through the server by offset.
 * The categoryId argument set by InfoActivity's pager picks the category. pageIndex, pageSize and
 * articles are package-visible state that the listeners and runnables built with this fragment
 * share. Each load runs on a new thread. showList, showEmpty and showError post their view changes
 * to the main thread, so they may be called from any thread.
 */
package com.weldevo.train.info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.train.BaseFragment;
import com.weldevo.train.R;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.model.InfoModel;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshListView;
import com.weldevo.train.util.ImageLoader;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InfoFragment extends BaseFragment {
    PullToRefreshListView listView;
    ArticleAdapter adapter;
    ImageLoader imageLoader;
    List<InfoModel> articles = new ArrayList<>();
    /**
     * One-based page number; the request offset is pageSize * (pageIndex - 1).
     */
    int pageIndex = 1;
    /**
     * Set by fetchArticles to the page a fetch starts from.
     */
    int startPage = 1;
    /**
     * Example: pageSize 7 with pageIndex 3 sends offset 14 and number 7, which is items 14 to 20.
     */
    int pageSize = 7;
    boolean noMoreData = false;
    String responseBody;
    View rootView;
    // BaseFragment's constructor has set appContext before this initializer runs.
    Context context = appContext;

    /**
     * Built during field initialization with this fragment, so the listeners exist before
     * createView runs.
     */
    final PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new ListRefreshListener(this);

    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    @Override
    protected View createView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.info_fragment, container, false);
        rootView = view;

        setupViews();
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        updatePageName(this.getClass().getSimpleName()
                .toLowerCase(Locale.getDefault()));
    }

    private void setupViews() {
        imageLoader = new ImageLoader();
        // Loads the first page as soon as the views are set up, before any refresh gesture.
        new Thread(new ArticleLoadTask()).start();
        view.findViewById(R.id.refresh_page).setOnClickListener(new RetryClickListener(this));
    }

    final void showError() {
        UiUtils.runOnMainThread(new ErrorViewRunnable(this));
    }

    final void showEmpty() {
        UiUtils.runOnMainThread(new EmptyViewRunnable(this));
    }

    final void showList() {
        UiUtils.runOnMainThread(new ListUpdateRunnable(this));
    }

    final void fetchArticles() {
        // Clamps pageIndex so the offset is never negative; for example, 0 becomes 1, giving
        // offset 0.
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        startPage = pageIndex;
        // Once 500 articles are held, no request starts, although startPage is still updated.
        if (articles.size() < 500) {
            new Thread(new ArticleLoadTask()).start();
        }
    }

    class ArticleLoadTask implements Runnable {
        /**
         * Gives code that receives this task, such as InfoListCallback, access to the outer
         * fragment.
         */
        final InfoFragment fragment = InfoFragment.this;

        @Override
        public void run() {
            synchronized (String.class) {
                // pageIndex and pageSize are read when the thread runs, so a change made before
                // then alters the offset sent.
                OkHttpUtils.post().url("http://www.training.example/app/user/getArticleListByCategoryByPage")
                        .addParams("categoryId", "" + getArguments().getInt("categoryId"))
                        .addParams("appId", AppConfig.APP_ID)
                        .addParams("offset", "" + pageSize * (pageIndex - 1))
                        .addParams("number", "" + pageSize)
                        .build().execute(new InfoListCallback(this));
            }
        }
    }

    class ArticleAdapter extends BaseAdapter {
        private Context context;

        public ArticleAdapter(final Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is given. Otherwise its holder
            // comes back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.info_item, null);
                holder.timeView = (TextView) convertView.findViewById(R.id.delivery_time);
                holder.iconView = (ImageView) convertView.findViewById(R.id.info_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_one);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
                holder.dividerView = convertView.findViewById(R.id.info_divider);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InfoModel article = articles.get(position);
            if (article != null) {
                // createTime must be decimal epoch milliseconds, or Long.parseLong throws. The
                // result is formatted in the device's default time zone.
                String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(article.getCreateTime()));
                holder.timeView.setText(dateString);
                if (StringUtils.isNotEmpty(article.getCover())) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(article.getCover(), holder.iconView);
                    // a recycled row may have wrapped its texts for an article without a cover
                    holder.titleView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    holder.subtitleView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    holder.titleView.requestLayout();
                } else {
                    // 隐藏左侧图片
                    holder.iconView.setVisibility(View.GONE);
                    // These casts require the title and subtitle to sit in a RelativeLayout.
                    // Without a cover, both shrink to their text width.
                    RelativeLayout.LayoutParams tpl = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
                    tpl.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    holder.titleView.setLayoutParams(tpl);

                    RelativeLayout.LayoutParams spl = (RelativeLayout.LayoutParams) holder.subtitleView.getLayoutParams();
                    spl.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    holder.subtitleView.setLayoutParams(spl);
                }
                holder.titleView.setText(article.getTitle());
                holder.subtitleView.setText(article.getIntroduction());
                // Reset to visible first, since a recycled row may have hidden it. Only the last
                // row, at index size - 1, hides its divider.
                holder.dividerView.setVisibility(View.VISIBLE);
                if (position == articles.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView timeView;
            ImageView iconView;
            TextView titleView;
            TextView subtitleView;
            View dividerView;
        }
    }
}
