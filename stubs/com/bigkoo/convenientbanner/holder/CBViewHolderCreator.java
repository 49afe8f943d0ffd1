// Stand-in for ConvenientBanner's CBViewHolderCreator: makes one page holder (a.b) per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    Object createHolder();
}
