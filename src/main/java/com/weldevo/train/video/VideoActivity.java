/*
 * Hosts one VideoFragment per video category in a tabbed ViewPager. The category list comes from
 * the starting intent and must be present, because loadCategories loops over it before any view is
 * set up. Each category's name becomes a tab title, and its id is passed to the fragment at the
 * same position. Fragments are cached by position, so getItem returns the same instance every time
 * for a given page.
 */
package com.weldevo.train.video;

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

public class VideoActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Filled from the categoryList intent extra; its order sets the tab order.
     */
    private List<CategoryModel> categories;

    private ViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;
    private List<String> titles;

    /**
     * Keyed by page position; nothing is ever removed, so each position keeps one fragment for the
     * life of the activity.
     */
    private HashMap<Integer, Fragment> fragmentCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);

        // loadCategories must run first, because the pager adapter created in initViews copies
        // titles when it is built.
        loadCategories();
        initViews();
    }

    private void loadCategories() {
        titles = new ArrayList<>();
        categories = (List<CategoryModel>) getIntent().getSerializableExtra("categoryList");
        for(CategoryModel category: categories) {
            titles.add(category.getName());
        }
    }

    private void initViews() {
        ((TextView)findViewById(R.id.title_bar_title)).setText("视频");

        PagerTab tabs = (PagerTab) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);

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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((BaseFragment) pagerAdapter.getItem(position)).onFragmentPause();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class VideoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * A snapshot taken when the adapter is built; later changes to the activity's list do not
         * change the tab titles or the page count.
         */
        private String[] titles = VideoActivity.this.titles.toArray(new String[VideoActivity.this.titles.size()]);

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment is returned unchanged, so its arguments are set only once, when it
            // is first created.
            Fragment fragment = fragmentCache.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new VideoFragment();
                        break;
                    default:
                        fragment = new VideoFragment();
                        break;
                }
                fragmentCache.put(position, fragment);
                Bundle args = new Bundle();
                args.putInt("index", position);
                // Page i gets the id of categories.get(i); for example, page 2 loads the third
                // category.
                args.putInt("categoryId", categories.get(position).getId());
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
