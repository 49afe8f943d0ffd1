// Stand-in: SystemBarTintManager (systembartint 1.0.3) under a short name:
// a(boolean) = setStatusBarTintEnabled, d(int) = setTintResource.
package com.a.a;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class b extends SystemBarTintManager {

    public b(Activity activity) {
        super(activity);
    }

    public void a(boolean enabled) {
        setStatusBarTintEnabled(enabled);
    }

    public void d(int res) {
        setTintResource(res);
    }
}
