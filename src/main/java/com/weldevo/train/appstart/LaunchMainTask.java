/*
 * Posted by WelcomeActivity when it starts, it reads the main-pager flag from preferences, starts
 * MainActivity in a new task and then finishes the welcome screen.
 */
package com.weldevo.train.appstart;

import android.content.Intent;

import com.weldevo.train.MainActivity;
import com.weldevo.train.util.PreferenceUtil;

/**
 * 启动主Activity的任务
 */
class LaunchMainTask implements Runnable {
    final WelcomeActivity activity;

    LaunchMainTask(WelcomeActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		boolean openMainPager = PreferenceUtil.getBoolean(activity,
				WelcomeActivity.openMainPagerKey, false);
		Intent intent = new Intent();
		if (openMainPager) {
			intent.setClass(activity, MainActivity.class);
		} else {
			intent.setClass(activity, MainActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		activity.startActivity(intent);
		// Goes through WelcomeActivity.finish, which also applies the theme's close animation.
		activity.finish();
	}
}
