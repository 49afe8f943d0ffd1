package com.weldevo.train.info;

import com.weldevo.train.R;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshListView;

import android.view.View;

/**
 * Swaps the loading views for the list once a page has arrived. It changes views, so it must run
 * on the UI thread.
 */
class ListUpdateRunnable implements Runnable {
    final InfoFragment fragment;
    ListUpdateRunnable(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // responseBody holds the raw reply stored by InfoListCallback. While it is empty no reply
        // has arrived, and nothing here changes.
        if (!StringUtils.isEmpty(this.fragment.responseBody)) {
            if(this.fragment.articles != null && this.fragment.articles.size() >= 1){
                View view;
                view = this.fragment.rootView.findViewById(R.id.rl_info_list);
                view.setVisibility(View.VISIBLE);
                view = this.fragment.rootView.findViewById(R.id.progress);
                view.setVisibility(View.GONE);
                view = this.fragment.rootView.findViewById(R.id.loading_page_error);
                view.setVisibility(View.GONE);
                view = this.fragment.rootView.findViewById(R.id.loading_page_empty);
                view.setVisibility(View.GONE);
                // The list view, adapter and listeners are set up once, on the first non-empty
                // result. Later runs only refresh them.
                if (this.fragment.listView == null) {
                    this.fragment.listView = (PullToRefreshListView) this.fragment.rootView.findViewById(R.id.info_list);
                    this.fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);

                    this.fragment.adapter = this.fragment.new ArticleAdapter(this.fragment.context);
                    this.fragment.listView.setAdapter(this.fragment.adapter);
                    this.fragment.listView.setOnRefreshListener(this.fragment.refreshListener);
                    this.fragment.listView.setOnItemClickListener(this.fragment.itemClickListener);

                } else {
                    this.fragment.adapter.notifyDataSetChanged();
                    this.fragment.listView.onRefreshComplete();

                    // noMoreData is set once a short page came back. The end-side mode stays off
                    // until a refresh clears the flag.
                    if (this.fragment.noMoreData) {
                        this.fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        this.fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }else{
                // With no articles the list stays hidden and showEmpty is called instead.
                this.fragment.showEmpty();
            }
        }
    }
}
