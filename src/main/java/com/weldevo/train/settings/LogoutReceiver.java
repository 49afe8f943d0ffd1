/*
 * Clears the login session when the local LOGOUT broadcast arrives. It signs off the analytics
 * profile and sets MyFragment's static loggedIn flag to false. It blanks userId, accessToken,
 * isAdmin and isVip in both the in-memory settings and stored preferences. Last, it asks the
 * fragment to show its logged-out state.
 */
package com.weldevo.train.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldevo.train.AppServices;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.util.PreferenceUtil;

import com.umeng.analytics.MobclickAgent;

class LogoutReceiver extends BroadcastReceiver {
    final MyFragment fragment;

    LogoutReceiver(MyFragment myFragment) {
        this.fragment = myFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check keeps any other intent delivered here from wiping the session.
        if (BroadcastActions.LOGOUT.equals(intent.getAction())) {
            MobclickAgent.onProfileSignOff();
            MyFragment.loggedIn = false;
            AppServices.getSettings().put("userId", "");
            AppServices.getSettings().put("accessToken", "");
            AppServices.getSettings().put("isAdmin", "");
            AppServices.getSettings().put("isVip", "");
            // Preferences are cleared as well as memory, so a restart does not restore the old
            // credentials.
            PreferenceUtil.putString(context, "userId", "");
            PreferenceUtil.putString(context, "accessToken", "");
            PreferenceUtil.putString(context, "isAdmin", "");
            PreferenceUtil.putString(context, "isVip", "");
            this.fragment.showLoggedOutState();
        }
    }
}
