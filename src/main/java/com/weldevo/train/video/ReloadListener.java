/*
 * Retry-button handler that starts a new thread running the fragment's LoadVideoListTask for its
 * current page.
 */
package com.weldevo.train.video;

import android.view.View;

class ReloadListener implements View.OnClickListener {
    final VideoFragment fragment;

    ReloadListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new Thread(fragment.new LoadVideoListTask()).start();
    }
}
