/*
 * Gives support-library FragmentActivity subclasses the same swipe-back wiring: the
 * SwipeBackLayout is created in onCreate and takes over the window content in onPostCreate.
 */
package com.weldevo.train.ui.swipebacklayout;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** A support FragmentActivity whose content can be swiped away from the left edge to finish it. */
public class SwipeBackFragmentActivity extends FragmentActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must come after the subclass's setContentView; before that the decor view has no content
        // child to move.
        swipeBackLayout.attachToActivity(this);
    }

    /**
     * Null before onCreate.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
