/*
 * setViewPager rebuilds the strip with one TextView per page and puts a single listener on the
 * pager. Tapping a tab calls setCurrentItem; the pager's onPageSelected then reaches selectTab,
 * which marks that tab selected and scrolls it to the centre. Every pager event is also forwarded
 * to the optional delegate, so outside code listens through this view instead of the pager.
 */
package com.weldevo.train.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip of tabs, one per page of a ViewPager, labelled with the page titles. Tapping
 * a tab turns the pager to its page; the current page's tab is selected.
 */
public class PagerTab extends HorizontalScrollView {

    /**
     * ColorStateList uses the first state set that matches, so the selected colour must come
     * before the empty default set.
     */
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][] { { android.R.attr.state_selected }, {} },
            new int[] { 0xFF1E9FE6, 0xFF666666 });

    private final LinearLayout strip;
    private ViewPager pager;
    /**
     * Receives each pager event after the tabs have handled it.
     */
    private ViewPager.OnPageChangeListener delegate;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // few tabs share the whole width; many scroll
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // The strip is the single child a HorizontalScrollView allows.
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per page of the pager's adapter and follows the pager's page. */
    public void setViewPager(ViewPager pager) {
        // Detaching from the old pager stops its page changes from moving these tabs.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);

        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // 12 dp rounded to the nearest pixel; for example, density 1.5 gives 18.5, which becomes
        // 18.
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextColor(TAB_COLORS);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field, so a tab always turns the pager most recently set.
                    PagerTab.this.pager.setCurrentItem(position);
                }
            });
            // Weight 1 together with fillViewport shares any spare width equally among the tabs
            // when they fit.
            strip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // The pager sends no onPageSelected for the page it already shows, so the tab is selected
        // here.
        selectTab(pager.getCurrentItem());
    }

    /** The listener that gets the pager's page events. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Holds one listener; setting another replaces it.
        this.delegate = listener;
    }

    private void selectTab(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // A position with no tab leaves every tab unselected.
            strip.getChildAt(i).setSelected(i == position);
        }
        final View tab = strip.getChildAt(position);
        if (tab != null) {
            // Posted so the tab has been laid out and has a real left and width when the scroll is
            // computed.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab in the view. For example, a tab at 400 with width 100 in a
                    // 300-wide view scrolls to 400 - 100 = 300.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
