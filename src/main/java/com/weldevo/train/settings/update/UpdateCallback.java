/*
 * Receives an update step's result together with the Context it ran in.
 */
package com.weldevo.train.settings.update;

import android.content.Context;

public interface UpdateCallback {
    void onResult(Context context, Object object);
}
