/*
 * Shows one swipeable tab per article category passed in the launching intent. onCreate must load
 * the categories before building the views, because the pager adapter copies the titles in its
 * constructor and getItem reads the category ids. Fragments are created lazily per position and
 * cached in a map owned by the activity. Each fragment gets its index and categoryId as arguments.
 */
package com.weldevo.train.info;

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

public class InfoActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private List<CategoryModel> categories;
    private List<String> categoryTitles;
    /**
     * Caches fragments by pager position, so getItem returns the same instance every time that
     * position is asked for during the activity's life.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);
        loadCategories();
        initViews();
    }

    private void loadCategories() {
        categoryTitles = new ArrayList<>();
        // The intent must carry a serialized List<CategoryModel> under "categoryList". Titles keep
        // the list's order, so tab i maps to categories.get(i).
        categories = (List<CategoryModel>) this.getIntent().getSerializableExtra("categoryList");
        for (CategoryModel category : categories) {
            categoryTitles.add(category.getName());
        }
    }

    private void initViews() {
        TextView title = (TextView) this.findViewById(R.id.title_bar_title);
        title.setText("资讯");
        PagerTab tabs = (PagerTab) this.findViewById(R.id.tabs);
        viewPager = (ViewPager) this.findViewById(R.id.pager);
        pagerAdapter = new CategoryPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        // Page-change events reach this activity through the tab strip rather than directly from
        // the pager.
        tabs.setOnPageChangeListener(this);

        findViewById(R.id.title_bar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
            default:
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

    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        public CategoryPagerAdapter(final FragmentManager fm) {
            super(fm);
            // Titles are copied once here, so later changes to categoryTitles change neither the
            // tab count nor the labels.
            titles = categoryTitles.toArray(new String[categoryTitles.size()]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = fragments.get(pos);
            if (fragment == null) {
                // Both branches create an InfoFragment, so the categoryId argument is what makes
                // the pages differ.
                switch (pos) {
                    case 0:
                        fragment = new InfoFragment();
                        break;
                    default:
                        fragment = new InfoFragment();
                        break;
                }
                fragments.put(pos, fragment);
                Bundle b = new Bundle();
                b.putInt("index", pos);
                // Example: with categories A (id 5) and B (id 9), position 1 gets index 1 and
                // categoryId 9.
                b.putInt("categoryId", categories.get(pos).getId());
                fragment.setArguments(b);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
