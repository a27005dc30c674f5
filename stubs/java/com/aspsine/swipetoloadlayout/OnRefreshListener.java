// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): refresh callback.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
