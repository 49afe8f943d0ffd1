/*
 * Shows one tab page per event category passed in the launching intent, with each page an
 * EventFragment for that category. onCreate reads the categories and their names before it builds
 * the pager, because the adapter copies the names into its titles when it is constructed. The set
 * of pages stays fixed for the activity's life. getItem caches fragments by index in the shared
 * map, so repeated calls return the same instance, and tab changes reach onPageSelected through
 * the PagerTab listener.
 */
package com.weldevo.train.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weldevo.train.BaseFragment;
import com.weldevo.train.BaseFragmentActivity;
import com.weldevo.train.R;
import com.weldevo.train.model.CategoryModel;
import com.weldevo.train.ui.PagerTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private List<CategoryModel> categories;
	private List<String> categoryNames;
	private CategoryPagerAdapter adapter;
	private ViewPager viewPager;
	/**
	 * Keyed by page index and filled lazily by the adapter's getItem; nothing here clears it.
	 */
	private HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity);
		loadCategories();
		initViews();
	}

	private void loadCategories() {
		categoryNames = new ArrayList<String>();
		// Expects a serialized list under "categoryList"; its order sets the page order and each
		// page's category id.
		categories = (List<CategoryModel>) getIntent().getSerializableExtra(
				"categoryList");
		for (CategoryModel model : categories) {
			categoryNames.add(model.getName());
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_bar_title)).setText("活动");
		PagerTab tab = (PagerTab) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new CategoryPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// The tab strip is bound after the adapter is set, so it can read the page titles and
		// count from it.
		tab.setViewPager(viewPager);
		tab.setOnPageChangeListener(this);
		findViewById(R.id.title_bar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Calls onFragmentPause on the fragment of the newly selected page, which it gets through the
	 * adapter's cache.
	 */
	@Override
	public void onPageSelected(int position) {
		((BaseFragment) adapter.getItem(position)).onFragmentPause();
	}

	private class CategoryPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The snapshot is taken when the adapter is built, so categoryNames must already be
		 * filled, and later changes to that list never reach the pager.
		 */
		private String titles[] = categoryNames.toArray(new String[categoryNames
				.size()]);

		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int index) {
			// Looks in the activity's map first, so a page index always maps to one fragment
			// object.
			Fragment fragment = fragments.get(index);
			if (fragment == null) {
				switch (index) {
				case 0:
					fragment = new EventFragment();
					break;
				default:
					fragment = new EventFragment();
				}
				fragments.put(index, fragment);
				// Arguments are attached only when the fragment is first created; for example,
				// index 2 gets index 2 and the id of the third category.
				Bundle args = new Bundle();
				args.putInt("index", index);
				args.putInt("categoryId", categories.get(index).getId());
				fragment.setArguments(args);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}
}
