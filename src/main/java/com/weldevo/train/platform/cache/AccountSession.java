/*
 * Reports login status from the stored accessToken preference.
 */
package com.weldevo.train.platform.cache;

import com.weldevo.train.TrainAppContext;
import com.weldevo.train.util.PreferenceUtil;

/**
 * 登录状态：本地保存了 accessToken 即为已登录（同 MyFragment 的判断）
 */
public class AccountSession {

    public static boolean isLoggedIn() {
        // A missing key reads as the default and counts as logged out.
        return !PreferenceUtil.getString(TrainAppContext.getInstance(), "accessToken", "").isEmpty();
    }
}
