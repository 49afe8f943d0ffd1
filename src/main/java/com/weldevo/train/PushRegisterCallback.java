/*
 * Push registration callback that writes the device token it receives to the debug log under its
 * own class name.
 */
package com.weldevo.train;

import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

/**
 * 推送注册回调：记下设备标识
 */
class PushRegisterCallback implements IUmengRegisterCallback {

    final MainActivity activity;

    PushRegisterCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onRegistered(String deviceToken) {
        Log.d("PushRegisterCallback", "deviceToken=" + deviceToken);
    }
}
