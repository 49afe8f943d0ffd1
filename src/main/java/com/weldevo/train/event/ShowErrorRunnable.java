package com.weldevo.train.event;

import com.weldevo.train.R;

class ShowErrorRunnable implements Runnable {
    final EventFragment fragment;

    ShowErrorRunnable(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void run() {
        this.fragment.view.findViewById(R.id.rl_event_list).setVisibility(8);
        this.fragment.view.findViewById(R.id.progress).setVisibility(8);
        this.fragment.view.findViewById(R.id.loading_page_error).setVisibility(0);
        this.fragment.view.findViewById(R.id.loading_page_empty).setVisibility(8);
    }
}
