/*
 * Switches the fragment's page to its empty state: it hides the list, progress and error views,
 * shows the empty view, then picks one of two blocks inside it by whether an access token is
 * stored. It reads the fragment's rootView and context directly, so those must be set first, and
 * because it changes views it has to run on the UI thread.
 */
package com.weldevo.train.info;

import android.view.View;

import com.weldevo.train.R;
import com.weldevo.train.util.PreferenceUtil;

class EmptyViewRunnable implements Runnable {
    final InfoFragment fragment;
    EmptyViewRunnable(InfoFragment fragment) {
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
        view.setVisibility(View.GONE);
        view = this.fragment.rootView.findViewById(R.id.loading_page_empty);
        view.setVisibility(View.VISIBLE);

        // A missing token reads as the default empty string, so a user with no stored token sees
        // the unregistered block.
        if(PreferenceUtil.getString(this.fragment.context, "accessToken", "").equals("")
                || PreferenceUtil.getString(this.fragment.context, "accessToken", "").isEmpty()){
            this.fragment.rootView.findViewById(R.id.unregistered).setVisibility(View.VISIBLE);
            this.fragment.rootView.findViewById(R.id.registered).setVisibility(View.GONE);
        }else{
            this.fragment.rootView.findViewById(R.id.unregistered).setVisibility(View.GONE);
            this.fragment.rootView.findViewById(R.id.registered).setVisibility(View.VISIBLE);
        }
    }
}
