// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): what a header or footer view is told
// while it is pulled, released and put back.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    /** A pull or an automatic refresh/load starts. */
    void onPrepare();

    /**
     * The content moved. y is the distance in px (positive: header showing, negative: footer showing);
     * isComplete is true while going back after the work ended; automatic is true when moved by code.
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The finger left the screen after a pull. */
    void onRelease();

    /** The refresh or load ended. */
    void onComplete();

    /** The view is out of sight again. */
    void onReset();
}
