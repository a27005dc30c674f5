/*
 * Shows a two-column grid of recommended atlas items, each with a title and its first image. The
 * constructor works out one shared cell size from the screen width, fills a RecommendAdapter with
 * the given list, inflates the layout and sets up the RecyclerView with a two-span
 * GridLayoutManager. The adapter reads imageWidth and imageHeight while binding. The view itself
 * is the click listener, and it opens the tapped item in TRSImageBrowserActivity.
 */
package com.calbedor.nxnews.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.util.AppUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import com.calbedor.nxnews.common.bean.NXAtlasPage;

import java.util.List;

public class RecommendAtlasView extends RelativeLayout implements MultiItemTypeAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    RecommendAdapter adapter;
    private int mPadding;
    private int imageWidth;
    private int imageHeight;
    List<NXAtlasPage.ResponseBean.RecommendImageItem> list;

    public RecommendAtlasView(Context context, List<NXAtlasPage.ResponseBean.RecommendImageItem> data) {
        super(context);
        this.list = data;

        mPadding = AppUtil.dip2px(context, 10);
        // Screen width minus three times the padding, halved for two columns; e.g. 1080px with a
        // 30px padding leaves 990px, so imageWidth is 495 and imageHeight is 495 / 16 * 9 = 278
        // after truncation.
        final int width = context.getResources().getDisplayMetrics().widthPixels - mPadding * 3;
        imageWidth = width / 2;
        imageHeight = (int) (imageWidth * 1.0 / 16 * 9);

        adapter = new RecommendAdapter(context);
        // Items are added to the adapter before it is attached, so the first layout pass already
        // has all of them.
        adapter.getDatas().addAll(data);
        inflate(context, R.layout.layout_recommend_atlas, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new RecyclerSpace(mPadding));
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
        NXAtlasPage.ResponseBean.RecommendImageItem item = (NXAtlasPage.ResponseBean.RecommendImageItem) data;
        Context context = getContext();
        Intent intent = new Intent(context, TRSImageBrowserActivity.class);
        intent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_ATLAS_URL, item.getAltas_url());
        intent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_ID, item.getDocId());
        intent.putExtra(TRSImageBrowserActivity.KEY_SIMPLE_NEWS, false);
        context.startActivity(intent);

        // When the view sits in an Activity, that activity is finished after the start, so the
        // browser replaces the current screen instead of stacking on top of it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
        return false;
    }

    private class RecommendAdapter extends CommonAdapter<NXAtlasPage.ResponseBean.RecommendImageItem> {

        public RecommendAdapter(Context context) {
            super(context, R.layout.layout_recommend_item);

        }

        @Override
        protected void convert(ViewHolder holder, NXAtlasPage.ResponseBean.RecommendImageItem item, int position) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            ImageView iv_image = holder.getView(R.id.iv_image);

            // Sets the cell to the column width and its image to the 16:9 height computed in the
            // constructor, so every image slot keeps one size whatever picture loads into it.
            if (layoutParams.height != imageHeight) {
                layoutParams.width = imageWidth;
                holder.itemView.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams imageParams = iv_image.getLayoutParams();
                imageParams.height = imageHeight;
                iv_image.setLayoutParams(imageParams);
            }

            holder.setText(R.id.tv_title, item.getTitle());

            // Only the first image of the item is shown; when the image list is null or empty, an
            // empty URL is handed to Glide.
            String imageUrl = "";
            if (item.getImages() != null && item.getImages().size() > 0) {
                imageUrl = item.getImages().get(0);
            }
            Glide.with(holder.getConvertView().getContext()).load(imageUrl).into(iv_image);
        }
    }
}
