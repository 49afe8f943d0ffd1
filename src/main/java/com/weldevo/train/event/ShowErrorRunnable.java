/*
 * Switches the fragment to its error view and hides the list, progress and empty views; because it
 * changes views, showError posts it to the main thread.
 */
package com.weldevo.train.event;

import android.view.View;

import com.weldevo.train.R;

class ShowErrorRunnable implements Runnable {
    final EventFragment fragment;

    ShowErrorRunnable(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void run() {
        this.fragment.view.findViewById(R.id.rl_event_list).setVisibility(View.GONE);
        this.fragment.view.findViewById(R.id.progress).setVisibility(View.GONE);
        this.fragment.view.findViewById(R.id.loading_page_error).setVisibility(View.VISIBLE);
        this.fragment.view.findViewById(R.id.loading_page_empty).setVisibility(View.GONE);
    }
}
