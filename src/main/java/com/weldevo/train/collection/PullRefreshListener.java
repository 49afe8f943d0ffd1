/*
 * Turns the list's pull gestures into page changes before calling prepareLoad: pull-down restarts
 * at page 1, and pull-up moves to the next page.
 */
package com.weldevo.train.collection;

import android.widget.ListView;

import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;

class PullRefreshListener
        implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final CollectionFragment fragment;

    PullRefreshListener(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.noMoreData = false;
        fragment.page = 1;
        fragment.prepareLoad();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once the last page has been reached, page is kept as it is, so the same page is
        // requested again.
        if (!fragment.noMoreData) {
            fragment.page++;
        }
        fragment.prepareLoad();
    }
}
