// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): load-more callback.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
