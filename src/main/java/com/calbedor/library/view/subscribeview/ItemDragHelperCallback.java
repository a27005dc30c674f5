/*
 * An ItemTouchHelper callback that lets only my-channel rows be dragged, in any direction, and
 * forwards each accepted move to the adapter through OnItemMoveListener. It marks the dragged
 * holder through OnDragVHListener when the drag starts and clears the mark when the row is
 * released.
 */
package com.calbedor.library.view.subscribeview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Description:
 * 我的频道的拖拽排序：只有我的频道(类型1)可拖动，只在我的频道之间移动，不能侧滑。
 * 拖拽由适配器的长按开始。
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Other row types get no drag flags and cannot be picked up; no row gets swipe flags.
        int dragFlags = viewHolder.getItemViewType() == ChannelAdapter.TYPE_MY
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Headers and other channels are refused as targets, which keeps a dragged row inside my
        // channels; false leaves positions unchanged.
        if (source.getItemViewType() != ChannelAdapter.TYPE_MY || target.getItemViewType() != ChannelAdapter.TYPE_MY) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off because the adapter starts drags itself from its long-click handler.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the drag returns to idle the holder passed in is null, so this only runs at drag
        // start; clearView restores the look afterwards.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
