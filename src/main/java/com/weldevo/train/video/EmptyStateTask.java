/*
 * Shows a VideoFragment's empty-list page and hides the list, the spinner and the error page;
 * VideoFragment.showEmpty posts it to the main thread. It also picks one of two variants of the
 * empty page, depending on whether an access token is stored in preferences.
 */
package com.weldevo.train.video;

import android.view.View;

import com.weldevo.train.R;
import com.weldevo.train.util.PreferenceUtil;

class EmptyStateTask implements Runnable {
    final VideoFragment fragment;

    EmptyStateTask(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.view.findViewById(R.id.rl_video_list).setVisibility(View.GONE);
        fragment.view.findViewById(R.id.progress).setVisibility(View.GONE);
        fragment.view.findViewById(R.id.loading_page_error).setVisibility(View.GONE);
        fragment.view.findViewById(R.id.loading_page_empty).setVisibility(View.VISIBLE);

        // With no stored access token the unregistered variant is shown; otherwise the registered
        // one is.
        if (PreferenceUtil.getString(fragment.appContext, "accessToken", "").equals("")
                || PreferenceUtil.getString(fragment.appContext, "accessToken", "").isEmpty()) {
            fragment.view.findViewById(R.id.unregistered).setVisibility(View.VISIBLE);
            fragment.view.findViewById(R.id.registered).setVisibility(View.GONE);
        } else {
            fragment.view.findViewById(R.id.unregistered).setVisibility(View.GONE);
            fragment.view.findViewById(R.id.registered).setVisibility(View.VISIBLE);
        }
    }
}
