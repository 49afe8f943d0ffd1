/*
 * Copies the fragment's current user nickname and mobile into its three text views and reloads the
 * head icon. It touches views, so it must run on the main thread.
 */
package com.weldevo.train.settings;

class ProfileRefreshRunnable implements Runnable {
    final MyFragment fragment;

    ProfileRefreshRunnable(MyFragment myFragment) {
        this.fragment = myFragment;
    }

    @Override
    public void run() {
        this.fragment.nicknameView.setText(this.fragment.user.getNickname());
        this.fragment.phoneView.setText(this.fragment.user.getMobile());
        this.fragment.nickTitleView.setText(this.fragment.user.getNickname());
        this.fragment.loadHeadIcon();
    }
}
