package com.calbedor.library.view.subscribeview;

/**
 * Description:
 * 对拖拽item监听
 */

public interface OnDragVHListener {

    /**
     * Item被选中时回调
     */
    void onItemSelected();

    /**
     * Item完成拖拽移动时回调
     */
    void onItemFinish();
}
