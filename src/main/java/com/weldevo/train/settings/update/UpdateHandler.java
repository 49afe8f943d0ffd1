/*
 * Runs one update step with a Context and reports through an UpdateCallback.
 */
package com.weldevo.train.settings.update;

import android.content.Context;

public interface UpdateHandler {
    void handle(Context context, UpdateCallback callback);
}
