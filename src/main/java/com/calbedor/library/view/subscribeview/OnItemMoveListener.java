package com.calbedor.library.view.subscribeview;

/**
 * Description:
 * 拖动监听
 */

public interface OnItemMoveListener {

    /**
     * 当Item拖拽进行移动时回调
     *
     * @param fromPosition ：起始位置
     * @param toPosition   ：结束位置
     */
    void onItemMove(int fromPosition, int toPosition);
}
