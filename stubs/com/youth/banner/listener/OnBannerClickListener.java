// Stand-in for the Banner library (com.youth.banner): click on a banner page; the position is
// 1-based (the first image is 1).
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
