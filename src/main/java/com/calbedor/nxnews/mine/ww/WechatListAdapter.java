/*
 * Binds each WechatList.Contents article to a delegate_left_one_image row: title, one image,
 * formatted publish time and source site, each written only when present. It also sets a row click
 * that opens the article's PUBURL through NXUtils.openWebWithoutComment.
 */
package com.calbedor.nxnews.mine.ww;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.util.TimeUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.util.NXUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class WechatListAdapter extends CommonAdapter<WechatList.Contents> {


    public WechatListAdapter(Context context) {
        this(context, true);
    }

    /**
     * needDate is not read, so both constructors build the same adapter.
     */
    public WechatListAdapter(Context context, boolean needDate) {
        super(context, R.layout.delegate_left_one_image);
    }


    @Override
    protected void convert(ViewHolder holder, WechatList.Contents contents, int position) {
        if (contents != null) {
            if (contents.getDOCTITLE() != null) {
                holder.setText(R.id.tv_news_title, contents.getDOCTITLE());
            }

            //大图显示
            if (contents.getImageUrls() == null || contents.getImageUrls().size() == 0) {
                holder.setVisible(R.id.img_news_image_1, false);
            } else {
                // The middle image is picked: with 3 URLs, size / 2 gives index 1; with 2 it also
                // gives 1; with 1 it gives 0.
                int indexCenter = contents.getImageUrls().size() / 2;
                String imageUrl = contents.getImageUrls().get(indexCenter).getUrlM();
                holder.setVisible(R.id.img_news_image_1, true);
                Glide.with(mContext).load(imageUrl).placeholder(R.drawable.img_default).into((ImageView) holder.getView(R.id.img_news_image_1));
            }


            if (contents.getDOCPUBTIME() != null) {
                // DOCPUBTIME must match this pattern exactly, and the parsed time becomes epoch
                // milliseconds for TimeUtil.format. On a ParseException the date view is left
                // unchanged and only the stack trace is printed.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = null;
                try {
                    date = TimeUtil.format(formatter.parse(contents.getDOCPUBTIME()).getTime());
                    holder.setText(R.id.tv_news_date, date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            if (contents.getZBSOURCESITE() != null){
                holder.setText(R.id.tv_news_source, contents.getZBSOURCESITE());
            }

            // A new listener is set on every bind and replaces the one from the row's previous
            // item, so a recycled view opens the article it now shows.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NXUtils.openWebWithoutComment(mContext,contents.getDOCTITLE(),contents.getpUBURL());
                }
            });
        }
    }
}
