package com.weldevo.train.settings;

class LoginActivityRunnable implements Runnable {
    final LoginActivity activity;

    LoginActivityRunnable(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        activity.requestToken();
    }
}
