// Stand-in for ConvenientBanner's OnItemClickListener: reports the clicked page position.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
