/*
 * Shows the newest-items section on the main thread once newestList has items; an empty list hides
 * the section through hideNewestList instead.
 */
package com.weldevo.train.home;

import android.view.View;
import android.widget.ListView;

import com.weldevo.train.R;

class ShowNewestTask implements Runnable {
    final HomeFragment fragment;

    ShowNewestTask(final HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public void run() {
        if (fragment.newestList == null || fragment.newestList.size() < 1) {
            fragment.hideNewestList();
        } else {
            fragment.view.findViewById(R.id.ll_newestList).setVisibility(View.VISIBLE);
            // The list view and adapter are created on the first non-empty result and reused after
            // that, with notifyDataSetChanged making the list read newestList again.
            if (fragment.newestListView == null) {
                fragment.newestListView = (ListView) fragment.view.findViewById(R.id.newest_list);
                fragment.newestAdapter = fragment.new NewestAdapter(fragment.appContext);
                fragment.newestListView.setAdapter(fragment.newestAdapter);
                fragment.newestListView.setOnItemClickListener(fragment.newestItemClickListener);
            } else {
                fragment.newestAdapter.notifyDataSetChanged();
            }

        }
    }
}
