/*
 * Toggles a set of state views so that at most one is visible, comparing each view by reference
 * with the one asked for.
 */
package com.weldevo.train;

import android.view.View;

/**
 * Shows one of two or three state views (loading, error, empty) and hides the others. A null view
 * is skipped.
 */
public class StateViewHolder {
    private final View loadingView;
    private final View errorView;
    private final View emptyView;

    /**
     * In the two-state form there is no empty view, so showEmptyState calls show(null) and hides
     * both views, the same as hideAllStates.
     */
    public StateViewHolder(View loadingView, View errorView) {
        this(loadingView, errorView, null);
    }

    public StateViewHolder(View loadingView, View errorView, View emptyView) {
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.emptyView = emptyView;
    }

    /** Shows the loading view only. */
    public void showLoadingState() {
        show(loadingView);
    }

    /** Shows the error view only. */
    public void showErrorState() {
        show(errorView);
    }

    /** Shows the empty view only. */
    public void showEmptyState() {
        show(emptyView);
    }

    /** Hides every state view, so the content shows. */
    public void hideAllStates() {
        show(null);
    }

    private void show(View shown) {
        // A view is VISIBLE only if it is the very object asked for; otherwise it is GONE and
        // takes no layout space.
        setVisible(loadingView, loadingView == shown);
        setVisible(errorView, errorView == shown);
        setVisible(emptyView, emptyView == shown);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
