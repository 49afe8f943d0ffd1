/*
 * Gives the banner set up in initBanner a new NetworkImageHolderView each time it asks for a page
 * holder.
 */
package com.weldevo.train.home;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

class BannerHolderCreator implements CBViewHolderCreator {
    final HomeFragment fragment;

    BannerHolderCreator(final HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public Object createHolder() {
        return new NetworkImageHolderView();
    }
}
