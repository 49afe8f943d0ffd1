/*
 * Base activity for screens that close with a swipe from the left edge. onCreate sets up the
 * swipe-back layout that the superclass provides, and onResume and onPause report the activity's
 * visible time to the Umeng analytics agent.
 */
package com.weldevo.train;

import android.os.Bundle;

import com.weldevo.train.ui.swipebacklayout.SwipeBackActivity;
import com.weldevo.train.ui.swipebacklayout.SwipeBackLayout;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类封装
 *
 */
public class BaseActivity extends SwipeBackActivity {
    protected SwipeBackLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeLayout = getSwipeBackLayout();
        swipeLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // The touch zone is 20 dp wide, converted to pixels so it keeps the same physical size at
        // any screen density.
        swipeLayout.setEdgeSize(UiUtils.dpToPx(20));
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
