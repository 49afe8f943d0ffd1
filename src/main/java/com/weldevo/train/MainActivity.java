/*
 * Main screen with three tabs (home, collection and my) built on MainFragmentTabHost, where each
 * tab's title also serves as its fragment tag. onCreate finishes any earlier instance held in the
 * static field, builds the tabs, registers a local broadcast receiver, starts an update check and
 * turns on push registration. startActivityWithCallback pairs one pending listener with a fixed
 * request code, and onActivityResult delivers the result to it once. Analytics resume and pause
 * are reported here directly, because this class does not extend the base activities.
 */
package com.weldevo.train;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldevo.train.collection.CollectionFragment;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.home.HomeFragment;
import com.weldevo.train.settings.ActivityResultListener;
import com.weldevo.train.settings.MyFragment;
import com.weldevo.train.settings.update.UpdateChecker;
import com.weldevo.train.util.InitUpdateCallback;
import com.weldevo.train.util.InitUpdateDelegate;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class MainActivity extends FragmentActivity {

    private MainFragmentTabHost tabHost;
    private BroadcastReceiver receiver;

    private LayoutInflater inflater;

    /**
     * Parallel arrays indexed by tab position. They must keep the same length and order, because
     * initTabs loops over fragmentClasses.length and reads the icon and title at the same index.
     */
    private Class[] fragmentClasses = {HomeFragment.class, CollectionFragment.class, MyFragment.class};
    private int[] tabIcons = {R.drawable.tab_home_btn, R.drawable.tab_collection_btn, R.drawable.tab_selfinfo_btn};
    private String[] tabTitles = {"首页", "收藏", "我的"};
    
    /**
     * Static reference to the live activity. onDestroy clears it only if it still points here, so
     * when an older instance is destroyed it does not clear a newer one.
     */
    public static MainActivity instance = null;
    
    /**
     * Only one listener is held, so a second startActivityWithCallback before a result arrives
     * replaces the first listener.
     */
    private static final int REQUEST_CODE = 20021;
    private ActivityResultListener pendingCallback;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        if (instance != null) {
        	instance.finish();
        }
        instance = this;

        // init the tabs
        initTabs();

        // register the receiver
        initReceiver();

        // check update
        checkUpdate();
        
        // 推送处理
        PushAgent.getInstance(this).onAppStart();
        PushAgent.getInstance(this).enable(pushCallback);
        
        MobclickAgent.f(true);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_MAIN_RECEIVER);

        receiver = new UpdateReceiver(this);
        // Registered on the application context's LocalBroadcastManager; onDestroy unregisters the
        // same receiver object there.
        LocalBroadcastManager.getInstance(TrainAppContext.getInstance()).registerReceiver(receiver, filter);
    }

    private void checkUpdate() {
        InitUpdateDelegate initDelegate = new InitUpdateDelegate(false);
        InitUpdateCallback initUpdateCallback = new InitUpdateCallback(false, false);

        UpdateChecker.getInstance().checkUpdate(this, initDelegate, initUpdateCallback);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared; all other window flags stay as they
        // were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initTabs() {
        inflater = LayoutInflater.from(this);
        tabHost = (MainFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        for (int i = 0; i < fragmentClasses.length; i++) {
            // The title is the tab tag, and onResume finds the current fragment by that same
            // string.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));

            tabHost.addTab(tabSpec, fragmentClasses[i], null);
            // Child i of the tab widget is the indicator just added for tab i.
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
        }

        // Translucent status needs API 19. The tint manager then colours the area behind the
        // status bar with c2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.c2);
    }

    private View createTabView(int index) {
        View tabView = inflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) tabView.findViewById(R.id.imageview);
        imageView.setImageResource(tabIcons[index]);
        TextView textview = (TextView) tabView.findViewById(R.id.textview);
        textview.setText(tabTitles[index]);

        return tabView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every tab fragment must extend BaseFragment or the cast below throws ClassCastException.
        // The lookup returns null if the current tab's fragment has not been created yet.
        final String currentTabMark = tabTitles[tabHost.getCurrentTab()];
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTabMark);
        if (fragment != null) {
            ((BaseFragment) fragment).onFragmentResume();
        }

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(TrainAppContext.getInstance()).unregisterReceiver(receiver);
        
        if (instance == this) {
        	instance = null;
        }
    }
    
    /**
     * Created when the object is constructed, so it already exists when onCreate passes it to
     * PushAgent.enable.
     */
    public IUmengRegisterCallback pushCallback = new PushRegisterCallback(this);
    
	public void startActivityWithCallback(Intent intent, ActivityResultListener callback) {
		this.pendingCallback = callback;
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode)
		{
		case REQUEST_CODE:
			// The listener is cleared after one delivery. A result with this code and no listener
			// is dropped without calling super.
			if (pendingCallback != null) {
	        	pendingCallback.onActivityResult(resultCode, data);
	        	pendingCallback = null;
	        }
			break;
		default:
			// Other request codes go to FragmentActivity, which handles results for requests that
			// fragments started.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
