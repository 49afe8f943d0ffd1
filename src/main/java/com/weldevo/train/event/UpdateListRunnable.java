/*
 * Shows the loaded events on the main thread, or hands over to the empty view when there are none.
 * The first call that finds events wires up the list view, its adapter and both listeners, then
 * stops. Later calls only refresh the adapter, end the pull gesture and set which pulls are
 * allowed.
 */
package com.weldevo.train.event;

import android.view.View;

import com.weldevo.train.R;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshListView;

class UpdateListRunnable implements Runnable {
    final EventFragment fragment;

    UpdateListRunnable(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void run() {
        // Does nothing until reply text has been stored.
        if (!StringUtils.isEmpty(this.fragment.responseJson)) {
            // An empty result goes to showEmpty, which posts another runnable rather than changing
            // views here.
            if (this.fragment.events == null || this.fragment.events.size() < 1) {
                this.fragment.showEmpty();
                return;
            }
            this.fragment.view.findViewById(R.id.rl_event_list).setVisibility(View.VISIBLE);
            this.fragment.view.findViewById(R.id.progress).setVisibility(View.GONE);
            this.fragment.view.findViewById(R.id.loading_page_error).setVisibility(View.GONE);
            this.fragment.view.findViewById(R.id.loading_page_empty).setVisibility(View.GONE);
            // eventList also serves as the marker of whether the list has been set up yet.
            if (this.fragment.eventList == null) {
                this.fragment.eventList = (PullToRefreshListView) this.fragment.view.findViewById(R.id.event_list);
                this.fragment.eventList.setMode(PullToRefreshBase.Mode.BOTH);
                this.fragment.adapter = this.fragment.new EventListAdapter(this.fragment.appContext);
                this.fragment.eventList.setAdapter(this.fragment.adapter);
                this.fragment.eventList.setOnRefreshListener(this.fragment.refreshListener);
                this.fragment.eventList.setOnItemClickListener(this.fragment.itemClickListener);
                return;
            }
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.eventList.onRefreshComplete();
            // Once the last page has arrived, only pull-down is allowed, so pull-up cannot ask for
            // more.
            if (this.fragment.noMoreData) {
                this.fragment.eventList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                this.fragment.eventList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }
}
