// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): implemented by the refresh header.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
