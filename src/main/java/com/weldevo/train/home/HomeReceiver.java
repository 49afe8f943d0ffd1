/*
 * Receives the home-refresh broadcast on behalf of HomeFragment and marks the fragment for
 * reloading.
 */
package com.weldevo.train.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldevo.train.constants.BroadcastActions;

class HomeReceiver extends BroadcastReceiver {
    final HomeFragment fragment;

    HomeReceiver(final HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    // Reload the home data the next time the fragment is shown.
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only the flag changes; the reload itself runs in onFragmentResume, reached from initData
        // or when the hidden fragment is shown.
        if (BroadcastActions.ACTION_REFRESH_HOME.equals(intent.getAction())) {
            fragment.needsRefresh = true;
        }
    }
}
