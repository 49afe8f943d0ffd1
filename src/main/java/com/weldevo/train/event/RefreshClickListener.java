/*
 * Retry-button handler that starts a new load on a background thread with the fragment's current
 * page, without the 500-event check in loadEvents.
 */
package com.weldevo.train.event;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final EventFragment fragment;

    RefreshClickListener(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void onClick(View v) {
        new Thread(this.fragment.new LoadEventsTask()).start();
    }
}
