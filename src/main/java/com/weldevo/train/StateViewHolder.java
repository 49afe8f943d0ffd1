package com.weldevo.train;

import android.view.View;

/**
 * Shows one of two or three state views (loading, error, empty) and hides the others. A null view
 * is skipped.
 */
public class StateViewHolder {
    private final View first;
    private final View second;
    private final View third;

    public StateViewHolder(View first, View second) {
        this(first, second, null);
    }

    public StateViewHolder(View first, View second, View third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** Shows the first (loading) view only. */
    public void showFirstState() {
        show(first);
    }

    /** Shows the second (error) view only. */
    public void showSecondState() {
        show(second);
    }

    /** Shows the third (empty) view only. */
    public void showContainerState() {
        show(third);
    }

    /** Hides every state view, so the content shows. */
    public void hideAllStates() {
        show(null);
    }

    private void show(View shown) {
        setVisible(first, first == shown);
        setVisible(second, second == shown);
        setVisible(third, third == shown);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
