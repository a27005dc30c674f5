/*
 * Renders one titled block of news rows in a sectioned RecyclerView adapter. The header shows the
 * block's title and a link to the full list, and each row shows one NXNewsItem from the
 * LocalServiceItem passed in. Binding a row sets the title, source, optional date and first image,
 * and colors the title by read state. Tapping an unread item marks it read both in memory and
 * through TRSNewsItemDao, then opens NewsDetailActivity with the item converted to a TRSNewsItem.
 * The item list is read live on every call, not copied.
 */
package com.calbedor.nxnews.local.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.adapter.recyclerview.section.StatelessSection;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.util.GlobalConfigHelper;
import com.calbedor.nxnews.local.LocalServerData;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;
import com.calbedor.nxnews.news.fragment.NXNewsListOutFragment;
import com.calbedor.nxnews.news.util.TagUtil;

import java.util.List;

public class NewsSection extends StatelessSection {

    private final LocalServerData.LocalServiceItem list;
    /**
     * Static, so all NewsSection instances share one DAO. Each constructor replaces it with a
     * fresh TRSNewsItemDao, and click handlers use whichever instance is current when they run.
     */
    private static TRSNewsItemDao mDao = new TRSNewsItemDao();
    private Context context;

    public NewsSection(Context context, LocalServerData.LocalServiceItem list) {
        super(R.layout.local_section_header_title, R.layout.delegate_left_one_image);
        this.list = list;
        this.context = context;
        mDao = new TRSNewsItemDao();
    }

    @Override
    public int getContentItemsTotal() {
        // The row count comes straight from the item list; an empty list gives zero rows, and the
        // header then hides its layout.
        return list.getItems().size();
    }

    @Override
    public void onBindItemViewHolder(final ViewHolder holder, int position) {
        final NXNewsItem item = list.getItems().get(position);
        Context context = holder.itemView.getContext();

        if (holder.haveView(R.id.tv_news_title)) {
            holder.setText(R.id.tv_news_title, item.getTitle());
            TextView tv_title = holder.getView(R.id.tv_news_title);

            // The color is set in both branches on every bind, because a recycled view would
            // otherwise keep the previous row's color.
            tv_title.setTextColor(item.isHaveRead() ? context.getResources().getColor(R.color.read_title_color)
                    : context.getResources().getColor(R.color.title_color));

            TagUtil.setTag(item.getTag(), (TextView) holder.getView(R.id.tv_news_title));

        }
        if (holder.haveView(R.id.tv_news_source)) {
            holder.setText(R.id.tv_news_source, item.getSource());
        }
        if (holder.haveView(R.id.tv_news_date)) {

            if (GlobalConfigHelper.isShowDataTime()) {
                holder.setText(R.id.tv_news_date, item.getPtime());
            }
        }
        // Only the first image is shown; with a null or empty image list the image view is hidden,
        // so a recycled row shows it again for an item with images.
        if (item.getImages() != null && item.getImages().size() > 0) {
            holder.setVisible(R.id.img_news_image_1, true);
            holder.setImageUrl(R.id.img_news_image_1, item.getImages().get(0));
        } else {
            holder.setVisible(R.id.img_news_image_1, false);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The read state is captured once, before anything changes, so the recolor and the
                // storage step both act on the state at the moment of the click.
                boolean wasUnread = !item.isHaveRead();

                if (wasUnread) {
                    // Looks the title up again from the item view; a row layout without that view
                    // is skipped by the null check.
                    View tv_title = holder.itemView
                            .findViewById(R.id.tv_news_title);
                    if (tv_title != null) {
                        ((TextView) tv_title).setTextColor(context
                                .getResources().getColor(
                                        R.color.read_title_color));
                    }
                }
                if (wasUnread
                        && !item.isHaveRead()) {
                    // Looks up stored records whose id column matches the item's docId. The first
                    // match is reused; with none, a new record is built carrying that id, and
                    // either way createOrUpdate saves it with the read flag set.
                    List<TRSNewsItem> list = mDao.queryByColumn("id",
                            item.getDocId());
                    TRSNewsItem trsNewsItem = null;
                    if (list != null && list.size() != 0) {
                        trsNewsItem = list.get(0);
                    }

                    if (trsNewsItem == null) {
                        trsNewsItem = new TRSNewsItem();
                        trsNewsItem.setId(item.getDocId());
                    }
                    trsNewsItem.setHaveRead(true);
                    // Flagging the in-memory item makes later binds of this row use the read
                    // color, and the check above keeps a second tap from writing again.
                    item.setHaveRead(true);
                    mDao.createOrUpdate(trsNewsItem);
                }

                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM,
                        item.changeToTRSNewsItem());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder holder) {
        // With no items only the header layout is hidden; the title, link text and listener are
        // still set on it.
        if (list.getItems().size()==0)
        holder.setVisible(R.id.section_header_layout,false);
        holder.setText(R.id.section_header_tv, list.getTitle());
        holder.setText(R.id.tv_section_header_more,"更多资讯>>");
        holder.getView(R.id.tv_section_header_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle argument = new Bundle();
                // Passes the block's URL under NXNewsListFragment.EXTRA_URL and shows
                // NXNewsListOutFragment with the block title as its screen title.
                argument.putSerializable(NXNewsListFragment.EXTRA_URL, list.getUrl());
                NXCommonFragmentActivity.showFragment(view.getContext(), NXNewsListOutFragment.class, list.getTitle(), argument);
            }
        });
    }
}
