// Stand-in: SystemBarTintManager (systembartint 1.0.3) under another name:
// setTintEnabled = setStatusBarTintEnabled; setTintResource is inherited.
package com.tint.statusbar;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarTinter extends SystemBarTintManager {

    public StatusBarTinter(Activity activity) {
        super(activity);
    }

    public void setTintEnabled(boolean enabled) {
        setStatusBarTintEnabled(enabled);
    }
}
