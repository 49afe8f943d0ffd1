/*
 * Retry handler: shows the loading panel, marks the list stale and fetches the current page again,
 * with no progress dialog.
 */
package com.weldevo.train.collection;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final CollectionFragment fragment;

    RefreshClickListener(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingPage.showLoadingState();
        fragment.needRefresh = true;
        fragment.fetchCollections();
    }
}
