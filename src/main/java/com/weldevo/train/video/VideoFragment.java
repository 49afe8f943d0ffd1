/*
 * Lists one category's videos in a two-column pull-to-refresh grid, loading them from the server
 * in pages of pageSize items. The category id comes from the arguments that VideoActivity sets.
 * LoadVideoListTask sends the request from a background thread and hands the reply to
 * VideoListCallback. The show methods post the error, empty and content tasks to the main thread,
 * where RefreshStateTask builds or refreshes the grid. PullRefreshListener shares currentPage and
 * endReached, and changes them before it calls refreshData.
 */
package com.weldevo.train.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.train.BaseFragment;
import com.weldevo.train.R;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.model.VideoModel;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshGridView;
import com.weldevo.train.util.ImageLoader;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoFragment extends BaseFragment {
    /**
     * Backs VideoListAdapter directly, so every change must be followed by notifyDataSetChanged on
     * the main thread, which RefreshStateTask does.
     */
    List<VideoModel> videos = new ArrayList<VideoModel>();
    /**
     * Stays null until RefreshStateTask first shows videos; that null is how it tells a first
     * build from a refresh.
     */
    PullToRefreshGridView videoListView;
    VideoListAdapter videoAdapter;
    /**
     * One-based page number: page n requests offset pageSize * (n - 1), so page 3 with pageSize 8
     * starts at offset 16.
     */
    int currentPage = 1;
    int startPage = 1;
    int pageSize = 8;
    boolean endReached = false;
    String responseBody;
    ImageLoader imageLoader;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_fragment, container, false);
        initView();
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        updatePageName(this.getClass().getSimpleName().toLowerCase(Locale.getDefault()));
    }

    private void initView() {
        imageLoader = new ImageLoader();
        // The first page request starts on its own thread as soon as the view is created.
        new Thread(new LoadVideoListTask()).start();

        view.findViewById(R.id.refresh_page).setOnClickListener(new ReloadListener(this));
    }

    /**
     * Safe to call from any thread, because each method only posts its task to the main thread.
     */
    final void showError() {
        UiUtils.runOnMainThread(new ErrorStateTask(this));
    }

    final void showEmpty() {
        UiUtils.runOnMainThread(new EmptyStateTask(this));
    }

    final void showContent() {
        UiUtils.runOnMainThread(new RefreshStateTask(this));
    }



    class VideoListAdapter extends BaseAdapter {
        private Context context;

        public VideoListAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.video_item, null);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.video_icon);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            VideoModel videoModel = videos.get(position);
            if (videoModel != null) {
                String url = videoModel.getCover();
                if (StringUtils.isNotEmpty(url)) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(videoModel.getCover(), viewHolder.iconView);
                    // a recycled cell may have wrapped its title for a video without a cover
                    viewHolder.titleView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    viewHolder.titleView.requestLayout();
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    viewHolder.titleView.setLayoutParams(params);
                }
                viewHolder.titleView.setText(videoModel.getTitle());
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView iconView;
            TextView titleView;
        }
    }

    class LoadVideoListTask implements Runnable {
        final VideoFragment fragment = VideoFragment.this;

        @Override
        public void run() {
            // Only one list request is built at a time
            synchronized (String.class) {
                OkHttpUtils.post()
                        .url("http://www.training-portal.example/app/user/getVideoListByCategoryByPage")
                        .addParams("categoryId", "" + getArguments().getInt("categoryId"))
                        .addParams("appId", AppConfig.APP_ID)
                        .addParams("offset", "" + pageSize * (currentPage - 1))
                        .addParams("number", "" + pageSize)
                        .build()
                        .execute(new VideoListCallback(this));
            }
        }
    }

    /**
     * Clamps currentPage to at least 1, records it as startPage, and starts another
     * LoadVideoListTask thread only while fewer than 500 videos are held.
     */
    final void refreshData() {
        if (currentPage < 1) {
            currentPage = 1;
        }

        startPage = currentPage;
        if (videos.size() < 500) {
            new Thread(new LoadVideoListTask()).start();
        }
    }

    /**
     * Created along with the fragment and attached to the grid by RefreshStateTask on its first
     * build.
     */
    final PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullRefreshListener(this);

    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
}
