/*
 * Wraps an Activity's window content in a SwipeBackLayout, so a rightward drag from the left edge
 * finishes the activity; the layout is built in onCreate and attached only in onPostCreate, once
 * the content view exists.
 */
package com.weldevo.train.ui.swipebacklayout;

import android.app.Activity;
import android.os.Bundle;

/** An Activity whose content can be swiped away from the left edge to finish it. */
public class SwipeBackActivity extends Activity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By now the subclass's onCreate has called setContentView, so the decor view's first
        // child holds the content that attachToActivity moves into the layout.
        swipeBackLayout.attachToActivity(this);
    }

    /**
     * Null until onCreate has run; callers use it to change the edge size or the tracked edges.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
