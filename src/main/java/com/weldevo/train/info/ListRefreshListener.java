/*
 * Drives paging for the pull-to-refresh list: pulling down restarts at page 1 and pulling up asks
 * for the next page, both through the fragment's fetchArticles.
 */
package com.weldevo.train.info;

import android.widget.ListView;

import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;

class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final InfoFragment fragment;
    ListRefreshListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Do work to refresh the list here.
        this.fragment.noMoreData = false;
        this.fragment.pageIndex = 1;
        this.fragment.fetchArticles();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Once noMoreData is set the page index stays put, so pulling up refetches the last page
        // instead of asking past the end.
        if (!this.fragment.noMoreData) {
            this.fragment.pageIndex++;
        }
        this.fragment.fetchArticles();
    }
}
