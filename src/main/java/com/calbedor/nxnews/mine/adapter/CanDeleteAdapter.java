/*
 * Binds a list of titled items into a RecyclerView and adds a delete mode in which each row shows
 * a checkbox. Selected rows are held as adapter positions in one set. Checkbox changes, row taps
 * and selectedAll fill the set; unSelectedAll, hideDelete and delete empty it. Plain taps and the
 * final deletion both go to the OnDeleteListener given at construction.
 */
package com.calbedor.nxnews.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;

import java.util.HashSet;
import java.util.Set;

public class CanDeleteAdapter<T extends CanDeleteAdapter.DeleteTitle> extends CommonAdapter<T> {
    private OnDeleteListener<T> onDeleteListener;
    /**
     * Holds positions, not items, so a selection only matches the right rows while the list order
     * stays unchanged until delete.
     */
    private Set<Integer> needDeletePositionSet = new HashSet<>();
    private boolean showDelete = false;

    public CanDeleteAdapter(Context context,OnDeleteListener onDeleteListener) {
        super(context,R.layout.layout_item_my_favorite);
        // Required because convert calls onItemClick on the listener without a null check.
        if(onDeleteListener == null){
            throw new RuntimeException("OnDeleteListener can not be null");
        }
        this.onDeleteListener = onDeleteListener;
    }

    public void showDelete(){
        showDelete = true;
        notifyDataSetChanged();
    }

    public void hideDelete(){
        showDelete = false;
        needDeletePositionSet.clear();
        notifyDataSetChanged();
    }

    public void selectedAll(){
        int count = getItemCount();
        // Adds every position from 0 to count-1; being a set, repeated calls add no duplicates.
        for(int i = 0 ; i < count ; i++)
            needDeletePositionSet.add(i);
        notifyDataSetChanged();
    }
    public void unSelectedAll(){
        needDeletePositionSet.clear();
        notifyDataSetChanged();
    }

    public void delete(){
        if(onDeleteListener != null)
            onDeleteListener.onDelete(this,needDeletePositionSet);
        needDeletePositionSet.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        Context context = holder.itemView.getContext();
        holder.setText(R.id.tv_title,t.getDeleteTitle());

        CheckBox checkBox = ((CheckBox) holder.getView(R.id.checkbox));
        // a recycled view still carries the listener of its previous position
        checkBox.setOnCheckedChangeListener(null);
        // Outside delete mode the checkbox is hidden, but its checked state is left as it was.
        if(showDelete){
            checkBox.setVisibility(View.VISIBLE);
            if(needDeletePositionSet.contains(position)){
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
        }else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if(isChecked){
                needDeletePositionSet.add(position);
            }else {
                needDeletePositionSet.remove(position);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if(showDelete){
                // performClick toggles the checkbox, which fires the listener above and updates
                // the set, so tapping the row acts the same as tapping the box.
                checkBox.performClick();
            }else {
                onDeleteListener.onItemClick(context,t);
            }
        });
    }

    public interface DeleteTitle{
        String getDeleteTitle();
    }

    public interface OnDeleteListener<T>{
        void onItemClick(Context context,T t);
        void onDelete(CanDeleteAdapter adapter, Set<Integer> needDeletePositionSet);
    }
}
