/*
 * Base fragment that keeps its inflated view when the view is re-created and reports page time to
 * Umeng analytics. onCreateView builds the view once through createView. On later calls it
 * detaches the cached view from its old parent and reuses it. The firstLoad flag set there makes
 * onActivityCreated call initData only after the first build. updatePageName sets the analytics
 * page name, where a non-empty pageName overrides the argument, and onResume and onPause start and
 * end that page.
 */
package com.weldevo.train;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldevo.train.platform.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类封装
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Cached root view; once it is non-null, every later onCreateView returns it instead of
     * inflating again.
     */
    public View view;
    public Context appContext;
    protected Activity activity;

    /**
     * An empty name turns off page tracking in onResume and onPause.
     */
    private String currentPageName = "";

    private String pageName = null;
    
    public void setPageName(String pageName) {
		this.pageName = pageName;
	}
    
    // 是否第一次加载
    private boolean firstLoad = true;

    public BaseFragment() {
        // Taken from the application singleton in the constructor, so it is usable before the
        // fragment is attached.
        appContext = TrainAppContext.getInstance();
    }

    /**
     * 创建视图,必须覆盖实现此方法
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    
    /**
     * 首次创建视图后在onActivityCreated中调用，开始载入数据
     */
    protected abstract void initData(Bundle savedInstanceState);
    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            firstLoad = true;
            view = createView(inflater, container, savedInstanceState);
        } else {
            // A reused view may still sit in the container of the previous view; the framework
            // throws IllegalStateException when a child that already has a parent is added again,
            // so it is removed first.
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            firstLoad = false;
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (firstLoad) {
            initData(savedInstanceState);
        }
    }

    protected void updatePageName(String currentPageName) {
        this.currentPageName = currentPageName;
        // Example: after setPageName("Detail"), updatePageName("Home") stores "Detail"; if
        // pageName is null or empty, "Home" is kept.
        if (!StringUtils.isEmpty(pageName)) {
        	this.currentPageName = pageName;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        if (!StringUtils.isEmpty(currentPageName)) {
        	MobclickAgent.onPageStart(currentPageName);
        }
    }
    
    @Override
    public void onPause() {
    	// The page is ended before super.onPause, so each onPageStart from onResume gets a
    	// matching onPageEnd.
    	if (!StringUtils.isEmpty(currentPageName)) {
    		MobclickAgent.onPageEnd(currentPageName);
    	}
        super.onPause();
    }

    @Override
    public void onDestroy() {
    	if (!StringUtils.isEmpty(currentPageName)) {
        }
        super.onDestroy();
    }

    public void onFragmentPause() {

    }

    /**
     * Has no default behaviour; MainActivity calls it on the current tab's fragment whenever the
     * activity resumes.
     */
    public void onFragmentResume() {

    }
}
