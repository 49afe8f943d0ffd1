package com.weldevo.train;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run (Robolectric's own shadow keeps tab views out of the TabWidget). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
