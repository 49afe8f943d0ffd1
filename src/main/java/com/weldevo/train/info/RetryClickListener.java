/*
 * Restarts article loading on a new background thread each time the retry view is clicked.
 */
package com.weldevo.train.info;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final InfoFragment fragment;
    RetryClickListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new Thread(this.fragment.new ArticleLoadTask()).start();
    }
}
