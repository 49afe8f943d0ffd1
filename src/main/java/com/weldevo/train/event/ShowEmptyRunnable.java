package com.weldevo.train.event;

import com.weldevo.train.R;
import com.weldevo.train.util.PreferenceUtil;

class ShowEmptyRunnable implements Runnable {
    final EventFragment fragment;

    ShowEmptyRunnable(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void run() {
        this.fragment.view.findViewById(R.id.rl_event_list).setVisibility(8);
        this.fragment.view.findViewById(R.id.progress).setVisibility(8);
        this.fragment.view.findViewById(R.id.loading_page_error).setVisibility(8);
        this.fragment.view.findViewById(R.id.loading_page_empty).setVisibility(0);
        if (PreferenceUtil.getString(this.fragment.appContext, "accessToken", "").equals("")
                || PreferenceUtil.getString(this.fragment.appContext, "accessToken", "").isEmpty()) {
            this.fragment.view.findViewById(R.id.unregistered).setVisibility(0);
            this.fragment.view.findViewById(R.id.registered).setVisibility(8);
            return;
        }
        this.fragment.view.findViewById(R.id.unregistered).setVisibility(8);
        this.fragment.view.findViewById(R.id.registered).setVisibility(0);
    }
}
