/*
 * Switches a VideoFragment's view to the error page and hides the list, the spinner and the empty
 * page; VideoFragment.showError posts it to the main thread because it changes views.
 */
package com.weldevo.train.video;

import android.view.View;

import com.weldevo.train.R;

class ErrorStateTask implements Runnable {
    final VideoFragment fragment;

    ErrorStateTask(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.view.findViewById(R.id.rl_video_list).setVisibility(View.GONE);
        fragment.view.findViewById(R.id.progress).setVisibility(View.GONE);
        fragment.view.findViewById(R.id.loading_page_error).setVisibility(View.VISIBLE);
        fragment.view.findViewById(R.id.loading_page_empty).setVisibility(View.GONE);
    }
}
