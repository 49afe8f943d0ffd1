package com.weldevo.train.home;

class HomeReloadRunnable implements Runnable {

    final HomeFragment fragment;

    HomeReloadRunnable(final HomeFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void run() {
        this.fragment.initBanner();
    }
}
