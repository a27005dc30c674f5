/*
 * Renders one LocalServiceItem as grid cells of image and title under a fixed header title, with
 * the header's more link hidden. Tapping a cell opens NewsDetailActivity in simple mode with the
 * item converted to a TRSNewsItem. No read state is recorded here, unlike NewsSection.
 */
package com.calbedor.nxnews.local.section;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.adapter.recyclerview.section.StatelessSection;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.local.LocalServerData;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class ServiceGridSection extends StatelessSection {
    private final LocalServerData.LocalServiceItem list;
    Context context;

    public ServiceGridSection(Context context, LocalServerData.LocalServiceItem list) {
        super(R.layout.local_section_header_title, R.layout.local_service_grid_item);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getContentItemsTotal() {
        // Taken from the live item list on each call; an empty list gives zero cells, and the
        // header then hides its layout.
        return list.getItems().size();
    }

    @Override
    public void onBindItemViewHolder(final ViewHolder holder, int position) {
        final NXNewsItem item = list.getItems().get(position);
        // An item without images (a null or empty list) shows the default picture.
        String itemImgUrl = item.getImages() == null || item.getImages().isEmpty() ? null : item.getImages().get(0);
        String name = item.getTitle();
        holder.setImageUrl(R.id.grid_item_iv, itemImgUrl);
        holder.setText(R.id.grid_item_tv, name);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM,
                        item.changeToTRSNewsItem());
                // The simple flag is passed as true, as in ReleaseSection, and the item itself is
                // sent as a TRSNewsItem.
                intent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, true);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder holder) {
        // Only the header layout is hidden for an empty list; the title text is still set.
        if (list.getItems().size() == 0)
            holder.setVisible(R.id.section_header_layout, false);
        holder.setText(R.id.section_header_tv, "生活服务");
        // INVISIBLE rather than GONE, so the hidden link still takes up its space in the shared
        // header layout.
        holder.getView(R.id.tv_section_header_more).setVisibility(View.INVISIBLE);
    }
}
