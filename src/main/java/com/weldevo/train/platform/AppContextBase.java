/*
 * Base Application that records itself in a static field during onCreate and keeps a shared stack
 * of live activities. Its static helpers use that field to query the system, so they rely on
 * onCreate having run first. Activities are expected to call addActivity when created and
 * removeActivity when leaving. finishAllActivities finishes every activity still on the stack and
 * then empties it.
 */
package com.weldevo.train.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Stack;

public abstract class AppContextBase extends Application{
	private static AppContextBase instance;
	private static Stack<Activity> activityStack;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	public static AppContextBase getInstance(){
		return instance;
	}
	
	/**
	 * 查看 App 是否在 后台
	 */
	public static boolean isAppInBackground(){
	    // check whether the top task belongs to this app
        ActivityManager mActivityManager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);

        // Only the single top task is checked. The app counts as foreground when that task's top
        // activity is in this package, and as background otherwise, including when the list is
        // empty.
        if( rti.size() > 0 && instance.getPackageName().equals(rti.get(0).topActivity.getPackageName()) )
        {   
            return false;
        }
        return true;
	}
		
	/**
	 * 取得 APP 中当前 顶层的 Activity 名称
	 */
	public static String getTopActivityName(Context context){
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);

        if( rti != null && rti.size() > 0 && instance.getPackageName().equals(rti.get(0).topActivity.getPackageName()) )
        {
            return rti.get(0).topActivity.getClassName();
        }
        // The empty string means the top activity belongs to another package or no task was
        // returned.
        return "";
	}
	
	 /**
     * 维护APP的Activity堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Expects addActivity to have run first, since the stack is only created there.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
    	try {
    		if (activityStack != null) {
        		int size = activityStack.size();
        		for (int i = 0; i < size; i++) {
        			if (activityStack.get(i) != null) {
        				System.err.println(activityStack.get(i).getClass().getSimpleName());
        				activityStack.get(i).finish();
        			}
        		}
        		activityStack.clear();
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public int getActivityCount(){
    	return activityStack == null ? 0: activityStack.size();
    }
}
