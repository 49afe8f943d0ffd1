/*
 * Shows the welcome layout and hands off straight to LaunchMainTask, keeping at most one welcome
 * screen alive through the static activeInstance field. onCreate reads the theme's activity close
 * animations so the overridden finish can replay them, then posts the launch task. onDestroy
 * clears activeInstance only when it still points at this instance.
 */
package com.weldevo.train.appstart;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.weldevo.train.R;

public class WelcomeActivity extends Activity {
	public static final String openMainPagerKey = "IS_OPEN_MAIN_PAGER";

	/**
	 * 当前活动实例引用，用于检测并关闭已有的实例。应注意清理该引用。
	 */
	public static WelcomeActivity activeInstance;

	/**
	 * 跳过欢迎页面并立即关闭的标记
	 */
	public static boolean skipWelcome = false;

	protected int closeEnterAnim, closeExitAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// Here finish runs before the close animations are read, so both are still 0 and no
		// transition is applied.
		if (skipWelcome) {
			finish();
			return;
		}

		if (activeInstance != null) {
			activeInstance.finish();
		}
		activeInstance = this;

		// 获取系统窗口动画设置
		TypedArray typedArray = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
		typedArray.recycle();

		typedArray = getTheme().obtainStyledAttributes(
				windowAnimationStyleResId,
				new int[] { android.R.attr.activityCloseEnterAnimation,
						android.R.attr.activityCloseExitAnimation });
		closeEnterAnim = typedArray.getResourceId(0, 0);
		closeExitAnim = typedArray.getResourceId(1, 0);
		typedArray.recycle();

		Handler handler = new Handler();
		// Posting with zero delay runs the task on the main looper after onCreate returns, rather
		// than inside it.
		handler.postDelayed(new LaunchMainTask(this), 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed; other keys return false without being passed to super.
			return true;
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(closeEnterAnim, closeExitAnim);
	}

	@Override
	public void onDestroy() { 
		super.onDestroy();
		if (activeInstance == this) {
			activeInstance = null;
		}
	}

}
