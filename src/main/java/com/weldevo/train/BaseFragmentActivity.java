/*
 * Same setup as BaseActivity, but for FragmentActivity-based screens. Swipe-back is enabled from
 * the left edge with a 20 dp touch zone, and the visible time is reported to Umeng analytics in
 * onResume and onPause.
 */
package com.weldevo.train;

import android.os.Bundle;

import com.weldevo.train.ui.swipebacklayout.SwipeBackFragmentActivity;
import com.weldevo.train.ui.swipebacklayout.SwipeBackLayout;
import com.weldevo.train.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends SwipeBackFragmentActivity {
    protected SwipeBackLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeLayout = getSwipeBackLayout();
        swipeLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Converted from dp to pixels so the swipe zone has the same physical width on every
        // density.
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
