/*
 * Runnable that calls initBanner on the HomeFragment it was given, on whatever thread runs it.
 */
package com.weldevo.train.home;

class InitBannerTask implements Runnable {

    final HomeFragment fragment;

    InitBannerTask(final HomeFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void run() {
        this.fragment.initBanner();
    }
}
