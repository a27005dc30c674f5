/*
 * Lays out both channel lists in one RecyclerView as header, my channels, header, other channels,
 * so adapter position p maps to my index p - 1, or to other index p - size(my) - 2. Clicks move a
 * channel between the lists, and every move is followed by removal and insertion notifications.
 * Edit mode is a single flag that both the header and the my-channel holders read at bind time,
 * and setEditMode rebinds the visible holders directly. Long press starts a drag, and
 * ItemDragHelperCallback reports each step back through onItemMove.
 */
package com.calbedor.library.view.subscribeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.library.R;
import com.calbedor.library.type.TRSChannel;

import java.util.List;

/**
 * Description:
 * 频道订阅的适配器：我的频道标题(0)、我的频道(1)、其他频道标题(2)、其他频道(3)。
 * 直接修改传入的两个列表（不复制），调用者持有的列表即为当前结果。
 * 编辑模式下点击我的频道移到其他频道（固定频道除外）；点击其他频道加入我的频道；
 * 长按我的频道进入编辑模式并开始拖拽排序。非编辑模式下点击我的频道跳转到该频道。
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    public static final int TYPE_OTHER = 3;

    private final LayoutInflater mInflater;
    /**
     * Supplied by the caller; startDrag only works if this helper is attached to the same
     * RecyclerView as this adapter.
     */
    private final ItemTouchHelper mItemTouchHelper;
    private final List<TRSChannel> mMyChannelItems;
    private final List<TRSChannel> mOtherChannelItems;
    /**
     * Set when attached; before that, setEditMode only updates the flag.
     */
    private RecyclerView mRecyclerView;
    private boolean isEditMode;
    private OnMyChannelItemClickListener mChannelItemClickListener;
    private OnBackClickListener mBackClickListener;
    private onSubscribedListener mSubscribedListener;

    public interface OnMyChannelItemClickListener {
        /**
         * @param position 在我的频道中的位置
         */
        void onItemClick(View v, int position);
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface onSubscribedListener {
        void onSubscribed(TRSChannel channel);
    }

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<TRSChannel> myChannelItems, List<TRSChannel> otherChannelItems) {
        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = helper;
        mMyChannelItems = myChannelItems;
        mOtherChannelItems = otherChannelItems;
    }

    public List<TRSChannel> getMyChannelItems() {
        return mMyChannelItems;
    }

    public List<TRSChannel> getOtherChannelItems() {
        return mOtherChannelItems;
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        mChannelItemClickListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        mBackClickListener = listener;
    }

    public void setOnSubscribedListener(onSubscribedListener listener) {
        mSubscribedListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 my channels: 0 is the header, 1 to 3 are my channels, 4 is the other header, and
        // 5 onward are other channels.
        if (position == 0) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position <= mMyChannelItems.size()) {
            return TYPE_MY;
        } else if (position == mMyChannelItems.size() + 1) {
            return TYPE_OTHER_CHANNEL_HEADER;
        }
        return TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        // The two headers are always counted, so two empty lists still give 2 rows.
        return mMyChannelItems.size() + mOtherChannelItems.size() + 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                final MyHeaderViewHolder header = new MyHeaderViewHolder(
                        mInflater.inflate(R.layout.item_subscribe_my_header, parent, false));
                header.tvBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBackClickListener != null) {
                            mBackClickListener.onBackClick();
                        }
                    }
                });
                header.tvBtnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setEditMode(!isEditMode);
                    }
                });
                return header;
            case TYPE_MY:
                final MyViewHolder my = new MyViewHolder(mInflater.inflate(R.layout.item_subscribe_my_channel, parent, false));
                my.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time because items move without being rebound.
                        int position = my.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (isEditMode) {
                            moveMyToOther(position);
                        } else if (mChannelItemClickListener != null) {
                            // position - 1 converts the adapter position to an index in my
                            // channels.
                            mChannelItemClickListener.onItemClick(v, position - 1);
                        }
                    }
                });
                my.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!isEditMode) {
                            setEditMode(true);
                        }
                        // Any my-channel row can be dragged, fixed ones included; only
                        // moveMyToOther checks getIsFix.
                        mItemTouchHelper.startDrag(my);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
                return my;
            case TYPE_OTHER_CHANNEL_HEADER:
                // The other header has nothing to bind, so a bare anonymous holder is enough.
                return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_subscribe_other_header, parent, false)) {
                };
            default:
                final OtherViewHolder other = new OtherViewHolder(mInflater.inflate(R.layout.item_subscribe_other_channel, parent, false));
                other.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = other.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            moveOtherToMy(position);
                        }
                    }
                });
                return other;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The other-header holder matches none of these branches and keeps its inflated content.
        if (holder instanceof MyHeaderViewHolder) {
            ((MyHeaderViewHolder) holder).bind();
        } else if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bind(mMyChannelItems.get(position - 1));
        } else if (holder instanceof OtherViewHolder) {
            ((OtherViewHolder) holder).tvChannel.setText(mOtherChannelItems.get(position - mMyChannelItems.size() - 2).getTitle());
        }
    }

    /**
     * 拖拽时在我的频道内移动
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove, then insert at the target index: moving from 2 to 4 takes my index 1 and puts it
        // at index 3, shifting the two rows between up by one.
        TRSChannel item = mMyChannelItems.remove(fromPosition - 1);
        mMyChannelItems.add(toPosition - 1, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void moveMyToOther(int position) {
        TRSChannel channel = mMyChannelItems.get(position - 1);
        // Fixed channels (getIsFix 1) stay in my channels and the click does nothing.
        if (channel.getIsFix() == 1) {
            return;
        }
        mMyChannelItems.remove(position - 1);
        // Goes to the top of the other channels.
        mOtherChannelItems.add(0, channel);
        // Notified after the list changes so positions match: with 4 my channels, removing
        // position 2 leaves 3, so the new other row is announced at 5.
        notifyItemRemoved(position);
        // 其他频道标题之后的第一个
        notifyItemInserted(mMyChannelItems.size() + 2);
    }

    private void moveOtherToMy(int position) {
        // The index is taken before the add, while size(my) still matches the layout the position
        // came from.
        TRSChannel channel = mOtherChannelItems.remove(position - mMyChannelItems.size() - 2);
        // Appended at the end of my channels; after the add, its adapter position equals the new
        // size.
        mMyChannelItems.add(channel);
        notifyItemRemoved(position);
        // 我的频道的最后一个
        notifyItemInserted(mMyChannelItems.size());
        // Called only after both lists and the notifications are updated.
        if (mSubscribedListener != null) {
            mSubscribedListener.onSubscribed(channel);
        }
    }

    /**
     * 切换编辑模式：只更新显示中的条目，不重新绑定，以免打断正在开始的拖拽
     */
    private void setEditMode(boolean editMode) {
        // Set first, so the bind calls below read the new mode.
        isEditMode = editMode;
        if (mRecyclerView == null) {
            return;
        }
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            // Holders of rows already removed report NO_POSITION, and the my-channel branch skips
            // them.
            int position = holder.getAdapterPosition();
            if (holder instanceof MyHeaderViewHolder) {
                ((MyHeaderViewHolder) holder).bind();
            } else if (holder instanceof MyViewHolder && position != RecyclerView.NO_POSITION) {
                ((MyViewHolder) holder).bind(mMyChannelItems.get(position - 1));
            }
        }
    }

    class MyHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvBack, tvHint, tvBtnEdit;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            tvBack = (TextView) itemView.findViewById(R.id.tv_back);
            tvHint = (TextView) itemView.findViewById(R.id.tv_hint);
            tvBtnEdit = (TextView) itemView.findViewById(R.id.tv_btn_edit);
        }

        void bind() {
            // Labels follow isEditMode as it stands when bind runs.
            tvBtnEdit.setText(isEditMode ? "完成" : "编辑");
            tvHint.setText(isEditMode ? "拖拽可以排序" : "点击进入频道");
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        final TextView tvChannel, tvDelete;

        MyViewHolder(View itemView) {
            super(itemView);
            tvChannel = (TextView) itemView.findViewById(R.id.tv_channel);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        }

        void bind(TRSChannel channel) {
            tvChannel.setText(channel.getTitle());
            // The delete mark shows only in edit mode and never on fixed channels, matching
            // moveMyToOther, which refuses to move them.
            tvDelete.setVisibility(isEditMode && channel.getIsFix() != 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onItemSelected() {
            // Selected while dragged; ItemDragHelperCallback calls this at drag start and
            // onItemFinish when the row is released.
            tvChannel.setSelected(true);
        }

        @Override
        public void onItemFinish() {
            tvChannel.setSelected(false);
        }
    }

    static class OtherViewHolder extends RecyclerView.ViewHolder {
        final TextView tvChannel;

        OtherViewHolder(View itemView) {
            super(itemView);
            tvChannel = (TextView) itemView.findViewById(R.id.tv_channel);
        }
    }
}
