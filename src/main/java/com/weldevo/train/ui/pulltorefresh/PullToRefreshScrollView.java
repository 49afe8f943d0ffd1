/*
 * Puts a ScrollView inside the pull-to-refresh layout; XML children are added to the inner
 * ScrollView.
 */
package com.weldevo.train.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** Pull-to-refresh ScrollView; its one XML child goes into the inner ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // Drops the id taken from the shared attrs, so only the outer view carries the XML id.
        scrollView.setId(NO_ID);
        return scrollView;
    }
}
