/*
 * Main-thread step for a fetch tried while logged out: closes the dialog, ends the pull, clears
 * needRefresh so resumes do not retry, and shows the empty panel.
 */
package com.weldevo.train.collection;

import com.weldevo.train.util.UiUtils;

class ShowFailureTask implements Runnable {
    final CollectionFragment.CollectionFetchTask task;

    ShowFailureTask(CollectionFragment.CollectionFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        UiUtils.dismissDialog(task.fragment.loadingDialog);
        task.fragment.listView.onRefreshComplete();
        task.fragment.needRefresh = false;
        task.fragment.loadingPage.showEmptyState();
    }
}
