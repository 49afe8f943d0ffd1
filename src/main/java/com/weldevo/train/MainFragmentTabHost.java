package com.weldevo.train;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's FragmentTabHost. After a tab change the new tab's fragment (tag = tab tag)
 * runs onFragmentResume, so it can reload what changed while it was away.
 */
public class MainFragmentTabHost extends FragmentTabHost {
    private FragmentManager fragmentManager;

    public MainFragmentTabHost(Context context) {
        super(context);
    }

    public MainFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        fragmentManager = manager;
    }

    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.executePendingTransactions();
        Fragment fragment = fragmentManager.findFragmentByTag(tabId);
        // before the activity resumes (first tab, restore) MainActivity.onResume does this
        if (fragment instanceof BaseFragment && fragment.isResumed()) {
            ((BaseFragment) fragment).onFragmentResume();
        }
    }
}
