/*
 * Binds live text-and-image posts, writing the author, rich-text content and publish time into
 * layout_item_teletext rows. Tapping an image inside the rich text opens TRSImageBrowserActivity
 * on that image. Every image of the same post is passed to the browser as a list, each entry with
 * an empty title.
 */
package com.calbedor.nxnews.news.adapter.live;

import android.content.Context;
import android.content.Intent;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.type.TRSImage;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.util.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

public class LiveInfoAdapter extends CommonAdapter<NXNewsItem> {

    public LiveInfoAdapter(Context context) {
        super(context, R.layout.layout_item_teletext);

    }

    @Override
    protected void convert(ViewHolder holder, NXNewsItem nxNewsItem, int position) {
        // Declared final so the image click listener below can build its Intent and start the
        // browser from the row's context.
        final Context context = holder.itemView.getContext();
        holder.setText(R.id.tv_name, nxNewsItem.getAuthor());
        // tv_title in layout_item_teletext must be a RichText.
        RichText richText = holder.getView(R.id.tv_title);
        richText.setRichText(nxNewsItem.getContent());
        holder.setText(R.id.tv_time, nxNewsItem.getPtime());
        richText.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
            @Override
            public void imageClicked(final List<String> imgList, int position) {
                Intent intent = new Intent(context, TRSImageBrowserActivity.class);
                // The tapped position indexes imgList, so it selects the image the browser opens
                // first.
                intent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_INIT_SRC, imgList.get(position));
                intent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_TITLE, "");
                intent.putExtra(TRSImageBrowserActivity.KEY_SIMPLE_NEWS, true);
                // Each URL becomes a TRSImage with an empty title, added in imgList order, so
                // positions in the browser list line up with positions in the rich text.
                ArrayList<TRSImage> list = new ArrayList<>();
                for (String src : imgList) {
                    TRSImage img = new TRSImage();
                    img.title = "";
                    img.url = src;
                    list.add(img);
                }
                intent.putParcelableArrayListExtra(TRSImageBrowserActivity.IMAGE_BROWSER_LIST, list);
                context.startActivity(intent);
            }
        });
    }

}
