/*
 * Shows the empty-list view in place of the list, progress and error views, then picks one of two
 * empty-state variants based on login state.
 */
package com.weldevo.train.event;

import android.view.View;

import com.weldevo.train.R;
import com.weldevo.train.util.PreferenceUtil;

class ShowEmptyRunnable implements Runnable {
    final EventFragment fragment;

    ShowEmptyRunnable(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void run() {
        this.fragment.view.findViewById(R.id.rl_event_list).setVisibility(View.GONE);
        this.fragment.view.findViewById(R.id.progress).setVisibility(View.GONE);
        this.fragment.view.findViewById(R.id.loading_page_error).setVisibility(View.GONE);
        this.fragment.view.findViewById(R.id.loading_page_empty).setVisibility(View.VISIBLE);
        // A missing accessToken reads as the default empty text, so it counts as not logged in and
        // shows the unregistered variant; any stored token shows the registered variant instead.
        if (PreferenceUtil.getString(this.fragment.appContext, "accessToken", "").equals("")
                || PreferenceUtil.getString(this.fragment.appContext, "accessToken", "").isEmpty()) {
            this.fragment.view.findViewById(R.id.unregistered).setVisibility(View.VISIBLE);
            this.fragment.view.findViewById(R.id.registered).setVisibility(View.GONE);
            return;
        }
        this.fragment.view.findViewById(R.id.unregistered).setVisibility(View.GONE);
        this.fragment.view.findViewById(R.id.registered).setVisibility(View.VISIBLE);
    }
}
