/*
 * Wraps one inflated row for RecyclerView and caches lookups of its child views by id, so later
 * binds skip findViewById. The setters chain by returning the holder and find their view through
 * getView. setImageUrl passes that view to TRSImageLoaderUtil together with the holder's context.
 */
package com.calbedor.library.adapter.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.library.R;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;

/**
 * A row view with its child views looked up once by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflates against parent for its layout params but with attachToRoot false, since the
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id missing from the layout stores null, which reads back as null, so each later call
        // searches the row again; haveView relies on this null.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view class fails with ClassCastException
        // at the caller's assignment, for example setText on an id that is not a TextView.
        return (T) view;
    }

    /**
     * Whether the row's layout has a view with this id.
     */
    public boolean haveView(int viewId) {
        return getView(viewId) != null;
    }

    public View getConvertView() {
        return itemView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Loads the image at url, with the default placeholder.
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        TRSImageLoaderUtil.getInstance().loadImage(mContext, new TRSImg.Builder().url(url)
                .placeHolder(R.drawable.img_default).imgView((ImageView) getView(viewId)).build());
        return this;
    }
}
