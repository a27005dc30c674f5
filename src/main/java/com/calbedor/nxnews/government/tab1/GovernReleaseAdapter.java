/*
 * Binds rows of grouped news to a three-slot layout, where each slot shows one item's title and
 * source. The adapter registers a single delegate that accepts every row. convert picks the
 * visible slots from the row's item count, fills their texts and then attaches click listeners.
 * Each tapped slot opens NewsDetailActivity with its item converted to a TRSNewsItem under the
 * WEB_VIEW_ITEM extra.
 */
package com.calbedor.nxnews.government.tab1;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.adapter.recyclerview.base.ItemViewDelegate;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class GovernReleaseAdapter extends MultiItemTypeAdapter<ThreeNewsItem> {

    public GovernReleaseAdapter(Context context) {
        super(context);

        addItemViewDelegate(new ThreeItemReleaseDelegate());
    }


    public class ThreeItemReleaseDelegate implements ItemViewDelegate<ThreeNewsItem> {

        /**
         * The delegate binds every row, so these fields hold the items of the last bind. A
         * one-item bind leaves item2 and item3 from an earlier row, which is why convert copies
         * them into locals.
         */
        private NXNewsItem item1;
        private NXNewsItem item2;
        private NXNewsItem item3;

        @Override
        public int getItemViewLayoutId() {
            return R.layout.delegate_three_text_news;
        }

        @Override
        public boolean isForViewType(ThreeNewsItem item, int position) {
            // With one delegate registered, every row uses this layout.
            return true;
        }

        @Override
        public void convert(ViewHolder holder, ThreeNewsItem item, int position) {
            // The row size selects the case. A list of any other size matches none, so the holder
            // keeps its earlier texts and visibility, and the listeners below use whatever the
            // item fields held.
            switch (item.getList().size()) {
                case 1:
                    // A single item shows only the first slot. The bottom block and slots 2 and 3
                    // are set to GONE, so they take no space.
                    holder.getView(R.id.layout_bottom).setVisibility(View.GONE);
                    item1 = item.getList().get(0);

                    holder.setText(R.id.tv_news_title1, item1.getTitle());
                    holder.setText(R.id.tv_news_source1, item1.getSource());

                    holder.getView(R.id.txt_layout2).setVisibility(View.GONE);
                    holder.getView(R.id.txt_layout3).setVisibility(View.GONE);
                    break;
                case 2:
                    // Restores the bottom block and slot 2, which a one-item row bound earlier to
                    // this holder may have hidden.
                    holder.getView(R.id.layout_bottom).setVisibility(View.VISIBLE);
                    holder.getView(R.id.txt_layout2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.txt_layout3).setVisibility(View.INVISIBLE);
                    item1 = item.getList().get(0);
                    item2 = item.getList().get(1);

                    holder.setText(R.id.tv_news_title1, item1.getTitle());
                    holder.setText(R.id.tv_news_source1, item1.getSource());
                    holder.setText(R.id.tv_news_title2, item2.getTitle());
                    holder.setText(R.id.tv_news_source2, item2.getSource());
                    // The third slot is blanked and INVISIBLE, not GONE, so a two-item row keeps
                    // the three-slot height and the slot takes no taps.
                    holder.setText(R.id.tv_news_title3, "");
                    holder.setText(R.id.tv_news_source3, "");
                    break;
                case 3:
                    // Three items need every slot, so all three are made visible again because a
                    // recycled holder may have hidden them.
                    holder.getView(R.id.layout_bottom).setVisibility(View.VISIBLE);
                    holder.getView(R.id.txt_layout2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.txt_layout3).setVisibility(View.VISIBLE);
                    item1 = item.getList().get(0);
                    item2 = item.getList().get(1);
                    item3 = item.getList().get(2);

                    holder.setText(R.id.tv_news_title1, item1.getTitle());
                    holder.setText(R.id.tv_news_source1, item1.getSource());
                    holder.setText(R.id.tv_news_title2, item2.getTitle());
                    holder.setText(R.id.tv_news_source2, item2.getSource());
                    holder.setText(R.id.tv_news_title3, item3.getTitle());
                    holder.setText(R.id.tv_news_source3, item3.getSource());
                    break;
            }

            // The delegate is shared by all rows, so keep this row's items for its listeners
            final NXNewsItem first = item1;
            final NXNewsItem second = item2;
            final NXNewsItem third = item3;

            // Listeners are reset on every bind so a recycled holder never opens the previous
            // row's news. In a one-item row, layouts 2 and 3 are GONE, and in a two-item row layout
            // 3 is INVISIBLE; they take no clicks, even if second or third is null or stale.
            holder.getView(R.id.txt_layout1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each listener converts its item only on tap, so the detail screen gets a
                    // TRSNewsItem built from the item captured at bind time.
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, first.changeToTRSNewsItem());
                    mContext.startActivity(intent);
                }
            });

            holder.getView(R.id.txt_layout2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, second.changeToTRSNewsItem());
                    mContext.startActivity(intent);
                }
            });

            holder.getView(R.id.txt_layout3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, third.changeToTRSNewsItem());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
