/*
 * Switches the fragment's page to its error state by hiding the list, progress and empty views and
 * showing only the error view; it mirrors the empty-state runnable with the two views swapped and
 * no token check.
 */
package com.weldevo.train.info;

import android.view.View;

import com.weldevo.train.R;

class ErrorViewRunnable implements Runnable {
    final InfoFragment fragment;
    ErrorViewRunnable(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View view;
        view = this.fragment.rootView.findViewById(R.id.rl_info_list);
        view.setVisibility(View.GONE);
        view = this.fragment.rootView.findViewById(R.id.progress);
        view.setVisibility(View.GONE);
        view = this.fragment.rootView.findViewById(R.id.loading_page_error);
        view.setVisibility(View.VISIBLE);
        view = this.fragment.rootView.findViewById(R.id.loading_page_empty);
        view.setVisibility(View.GONE);
    }
}
