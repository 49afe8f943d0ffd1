/*
 * Hides the newest-items section; hideNewestList posts it through runOnMainThread so network
 * callbacks can use it.
 */
package com.weldevo.train.home;

import android.view.View;

import com.weldevo.train.R;

class HideNewestTask implements Runnable {
    final HomeFragment fragment;

    HideNewestTask(final HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public void run() {
        fragment.view.findViewById(R.id.ll_newestList).setVisibility(View.GONE);
    }
}
