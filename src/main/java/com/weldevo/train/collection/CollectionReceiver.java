/*
 * Reacts to login, logout, collect and uncollect broadcasts by marking the collection list stale
 * and resetting paging to page 1. It does not fetch; the reload waits for the fragment's next
 * onFragmentResume.
 */
package com.weldevo.train.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldevo.train.constants.BroadcastActions;

class CollectionReceiver extends BroadcastReceiver {
    final CollectionFragment fragment;

    CollectionReceiver(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The filter in registerReceiver already limits delivery to these four actions.
        if (BroadcastActions.ACTION_LOGIN.equals(intent.getAction())
                || BroadcastActions.ACTION_LOGOUT.equals(intent.getAction())
                || BroadcastActions.ACTION_COLLECT.equals(intent.getAction())
                || BroadcastActions.ACTION_UNCOLLECT.equals(intent.getAction())) {

            fragment.needRefresh = true;
            // The reload starts again from page 1.
            fragment.page = 1;
            fragment.startPage = 1;
        }
    }
}
