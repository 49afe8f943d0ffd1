/*
 * Shows a VideoFragment's loaded list on the main thread, where showContent posts it. On its first
 * run with videos it builds the grid: two columns, both pull directions, an adapter over
 * fragment.videos, and the fragment's refresh and item-click listeners. Later runs only tell the
 * adapter that the data changed, end the pull animation and set the pull mode from endReached.
 */
package com.weldevo.train.video;

import android.view.View;

import com.weldevo.train.R;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshGridView;

class RefreshStateTask implements Runnable {
    final VideoFragment fragment;

    RefreshStateTask(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // An empty or missing responseBody leaves every view as it was.
        if (!StringUtils.isEmpty(fragment.responseBody)) {
            // A body that yields no videos, including a null list, shows the empty page instead.
            if (fragment.videos == null || fragment.videos.size() < 1) {
                fragment.showEmpty();
            } else {

                fragment.view.findViewById(R.id.rl_video_list).setVisibility(View.VISIBLE);
                fragment.view.findViewById(R.id.progress).setVisibility(View.GONE);
                fragment.view.findViewById(R.id.loading_page_error).setVisibility(View.GONE);
                fragment.view.findViewById(R.id.loading_page_empty).setVisibility(View.GONE);
                // A null videoListView marks the first build; once it is assigned, later runs take
                // the refresh branch.
                if (fragment.videoListView == null) {
                    fragment.videoListView = (PullToRefreshGridView) fragment.view.findViewById(R.id.video_list);
                    fragment.videoListView.setMode(PullToRefreshBase.Mode.BOTH);

                    fragment.videoListView.getRefreshableView().setNumColumns(2);
                    fragment.videoAdapter = fragment.new VideoListAdapter(fragment.appContext);
                    fragment.videoListView.setAdapter(null);
                    fragment.videoListView.setAdapter(fragment.videoAdapter);

                    fragment.videoListView.setOnRefreshListener(fragment.refreshListener);

                    fragment.videoListView.setOnItemClickListener(fragment.itemClickListener);
                } else {
                    fragment.videoAdapter.notifyDataSetChanged();
                    fragment.videoListView.onRefreshComplete();
                    // Once the last page is reached, only pull-down stays enabled so pull-up
                    // cannot ask for more; a pull-down clears endReached, and the next run
                    // restores both directions.
                    if (fragment.endReached) {

                        fragment.videoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        fragment.videoListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        }
    }
}
