/*
 * Turns pull gestures on the video grid into page changes on VideoFragment. Pulling down clears
 * endReached and goes back to page 1. Pulling up moves to the next page, or requests the same page
 * again once endReached is set.
 */
package com.weldevo.train.video;

import android.widget.GridView;

import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
    final VideoFragment fragment;

    PullRefreshListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        fragment.endReached = false;
        fragment.currentPage = 1;
        fragment.refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        if (!fragment.endReached) {
            fragment.currentPage++;
        }

        fragment.refreshData();
    }
}
