/*
 * Turns the list's two pull gestures into page changes on the fragment, then calls loadEvents.
 */
package com.weldevo.train.event;

import android.widget.ListView;

import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;

class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final EventFragment fragment;

    ListRefreshListener(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from page 1, and a requestedPage of 1 makes the callback replace the
        // list.
        this.fragment.noMoreData = false;
        this.fragment.page = 1;
        this.fragment.loadEvents();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When no more data is expected, page stays the same, and that same page is requested
        // again.
        if (!this.fragment.noMoreData) {
            this.fragment.page = this.fragment.page + 1;
        }
        this.fragment.loadEvents();
    }
}
