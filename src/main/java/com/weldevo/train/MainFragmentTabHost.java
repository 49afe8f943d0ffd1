/*
 * Extends the support FragmentTabHost so that a tab's existing fragment is told it was shown
 * again, keeping the manager passed to setup for the lookups.
 */
package com.weldevo.train;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's FragmentTabHost. After a tab change the new tab's fragment (tag = tab tag)
 * runs onFragmentResume, so it can reload what changed while it was away; a fragment shown for
 * the first time has just loaded in its initData.
 */
public class MainFragmentTabHost extends FragmentTabHost {
    /**
     * Null until setup runs; until then onTabChanged skips the resume callback.
     */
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
        // a fragment this change creates loads in its initData; only one shown again resumes here
        boolean shownBefore = fragmentManager != null && fragmentManager.findFragmentByTag(tabId) != null;
        // shownBefore is read before this call because the call may create and add the tab's
        // fragment, after which the lookup would always find it.
        super.onTabChanged(tabId);
        if (fragmentManager == null) {
            return;
        }
        // super commits the switch as a pending transaction; running it now lets findFragmentByTag
        // return the attached fragment with its current state.
        fragmentManager.executePendingTransactions();
        Fragment fragment = fragmentManager.findFragmentByTag(tabId);
        // before the activity resumes (first tab, restore) MainActivity.onResume does this
        if (shownBefore && fragment instanceof BaseFragment && fragment.isResumed()) {
            ((BaseFragment) fragment).onFragmentResume();
        }
    }
}
