/*
 * Renders the entries of a ReleaseData reply as rows in a sectioned RecyclerView adapter, one row
 * per Content entry, under a fixed header. Each row shows the avatar, shortened source site,
 * plain-text body, formatted publication time and source label. Tapping a row opens
 * NewsDetailActivity in simple mode with only the entry's URL. The header's more link opens
 * WeiboCategoryFragment with its online flag. The data object is read on every bind, so its
 * content list must be non-null before the adapter asks for the count.
 */
package com.calbedor.nxnews.local.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;

import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.adapter.recyclerview.section.StatelessSection;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.TimeUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.local.ReleaseData;
import com.calbedor.nxnews.local.weibo.WeiboCategoryFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ReleaseSection extends StatelessSection {
    private final ReleaseData data;
    Context context;

    public ReleaseSection(Context context, ReleaseData data) {
        super(R.layout.local_section_header_title, R.layout.delegate_weibo_release);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getContentItemsTotal() {
        // The row count is the size of the content list, so the list must not be null here.
        return data.getContent().size();
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int position) {
        final ReleaseData.Content content = data.getContent().get(position);
        if (holder.haveView(R.id.iv_avatar)) {
            holder.setImageUrl(R.id.iv_avatar, content.getHEADIMG());
        }
        if (holder.haveView(R.id.tv_news_title)) {
            String title = content.getZBSOURCESITE();
            // Cuts off the last two characters; the value needs at least two characters, or
            // substring throws.
            holder.setText(R.id.tv_news_title, title.substring(0, title.length() - 2));
        }
        if (holder.haveView(R.id.tv_news_sub_title)) {
            // The body goes through Html.fromHtml and then toString, so tags are removed, entities
            // decoded and styling dropped before display.
            if (content != null && content.getCONTENT() != null && !content.getCONTENT().isEmpty()) {
                // 有content用content
                holder.setText(R.id.tv_news_sub_title, Html.fromHtml(content.getCONTENT()).toString());

            } else {
                // 没有就写“转发微博”
                holder.setText(R.id.tv_news_sub_title, "转发微博");
            }
        }

        if (holder.haveView(R.id.tv_news_date)) {
            if (content.getDOCPUBTIME() != null) {
                // A new formatter is made on each bind, and the parsed time in milliseconds goes
                // to TimeUtil.format for display. A string that does not match the pattern raises
                // ParseException, which is printed, and the date view is not set.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                try {
                    holder.setText(R.id.tv_news_date, TimeUtil.format(formatter.parse(content.getDOCPUBTIME()).getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Clearing the text keeps a recycled row from showing the previous entry's date.
                holder.setText(R.id.tv_news_date, "");
            }
        }
        if (holder.haveView(R.id.tv_news_source)) {
            holder.setText(R.id.tv_news_source, "来自" + content.getIRVIA());
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the URL is set on the new item, and KEY_SIMPLE_NEWS is passed as true
                // alongside it.
                TRSNewsItem item = new TRSNewsItem();
                item.setUrl(content.getIRURLNAME());
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, item);
                intent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, true);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder holder) {
        if (data.getContent().size() == 0)
            holder.setVisible(R.id.section_header_layout, false);
        holder.setText(R.id.section_header_tv, "官方发布");
        holder.setText(R.id.tv_section_header_more, "更多发布>>");
        holder.getView(R.id.tv_section_header_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new WeiboCategoryFragment();
                // A newly constructed fragment has no arguments, so a new Bundle is made. Only the
                // fragment's class and these args reach showFragment; the instance itself is not
                // used further.
                Bundle args = fragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                args.putInt("weibo_flag", WeiboCategoryFragment.ONLINE_WEIBO);
                NXCommonFragmentActivity.showFragment(context, WeiboCategoryFragment.class, "更多发布", args);
            }
        });
    }
}
