// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): implemented by the load-more footer.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
