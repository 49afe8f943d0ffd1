/*
 * Runnable that calls requestToken on the LoginActivity it holds, on whatever thread runs it.
 */
package com.weldevo.train.settings;

class RequestTokenRunnable implements Runnable {
    final LoginActivity activity;

    RequestTokenRunnable(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        activity.requestToken();
    }
}
