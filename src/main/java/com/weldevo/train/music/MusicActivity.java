/*
 * Shows swipeable pages backed by a pager adapter, with a tab strip linked to the pager that
 * reports page changes to this activity. The adapter builds each page's fragment once, caches it
 * by position in a map, and hands it a Bundle holding its index.
 */
package com.weldevo.train.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.weldevo.train.BaseFragment;
import com.weldevo.train.BaseFragmentActivity;
import com.weldevo.train.R;
import com.weldevo.train.ui.PagerTab;

import java.util.HashMap;

public class MusicActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	private MusicPagerAdapter pagerAdapter;
	private ViewPager pager;
	/**
	 * Cache of page fragments keyed by position, so getItem returns the same instance for a
	 * position every time it is asked.
	 */
	private HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        initViews();
    }
	 
	 private void initViews() {
		 PagerTab tabs = (PagerTab) findViewById(R.id.tabs);
		 pager = (ViewPager) findViewById(R.id.pager);
			pagerAdapter = new MusicPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			tabs.setViewPager(pager);
			// The activity receives page events through the tab strip rather than by registering
			// on the pager directly.
			tabs.setOnPageChangeListener(this);
	 }
	 
	@Override
	public void onPageScrollStateChanged(int state) {		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Calls onFragmentPause on the fragment at the newly selected position. It is fetched through
	 * getItem, so it comes from the cache or is created there. The cast holds because every page
	 * is a MusicFragment.
	 */
	@Override
	public void onPageSelected(int position) {
		((BaseFragment) pagerAdapter.getItem(position)).onFragmentPause();
	}
	
	private class MusicPagerAdapter extends FragmentStatePagerAdapter {

        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

		@Override
		public Fragment getItem(int position) {
			// Both switch branches create a MusicFragment, so the position changes only the
			// "index" argument.
			Fragment f = fragments.get(position);
			if(f == null){
				switch (position) {
				case 0:
					f = new MusicFragment();
					break;
				default:
					f = new MusicFragment();
					break;
				}
				// Arguments are set once, when the fragment is first created, so a cached fragment
				// keeps its original index.
				fragments.put(position, f);
				Bundle data = new Bundle();
				data.putInt("index", position);
				f.setArguments(data);
			}
			return f;
		}

		@Override
		public int getCount() {
			// The page count comes from titles, which has one entry, so position is always 0.
			return titles.length;
		}
		
		private String[] titles = {"音乐"};
    }

}
