/*
 * Banner page holder: createView inflates the page and keeps its image view, and UpdateUI loads
 * the item's image into that view and wires clicks to the listener given at construction.
 */
package com.calbedor.library.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.calbedor.library.R;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.library.type.TRSNewsItem;

public class BannerItemHolder implements Holder<TRSNewsItem> {
    private ImageView imageView;
    private TRSTopicWrapper.OnTopicClickListener listener;

    public BannerItemHolder(TRSTopicWrapper.OnTopicClickListener listener) {
        this.listener = listener;
    }

    /**
     * UpdateUI uses the stored image view, so this must run first for the holder.
     */
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.layout_banner_item, null);
        this.imageView = (ImageView) view.findViewById(R.id.iv_banner);
        return view;
    }

    public void UpdateUI(Context context, int position, final TRSNewsItem data) {
        // The default drawable shows as a placeholder until the image URL loads.
        TRSImageLoaderUtil.getInstance().loadImage(context, new TRSImg.Builder().url(data.getImageURL()).placeHolder(R.drawable.img_default).imgView(this.imageView).strategy(1).build());
        // The click handler is replaced on each update and captures the current item, so a click
        // reports the item bound last.
        this.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a null listener, clicks do nothing.
                if (BannerItemHolder.this.listener != null) {
                    BannerItemHolder.this.listener.onTopicClick(data);
                }
            }
        });
    }
}
