// Stand-in for ConvenientBanner's CBViewHolderCreator: makes one page Holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    Object createHolder();
}
