/*
 * Binds media items to rows showing a title, an optional avatar and a subscribe toggle. Tapping
 * the toggle flips the item's subscription, stores it through the DAO and posts a
 * NewMediaSubscribeEvent on the bus for other screens.
 */
package com.calbedor.nxnews.government.tab3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.government.event.NewMediaSubscribeEvent;
import com.calbedor.nxnews.government.tab3.bean.NewMediaItem;
import com.calbedor.nxnews.government.tab3.dao.NewMediaDao;

public class NewMediaAdapter extends CommonAdapter<NewMediaItem> {

    NewMediaDao dao = new NewMediaDao();

    boolean showSubscribe;

    /**
     * Defaults to showing the subscribe toggle.
     */
    public NewMediaAdapter(Context context) {
        this(context, true);
    }

    public NewMediaAdapter(Context context, boolean showSubscribe) {
        super(context, R.layout.layout_item_new_media);
        this.showSubscribe = showSubscribe;
    }

    @Override
    protected void convert(ViewHolder holder, final NewMediaItem mediaItem, int position) {
        holder.setText(R.id.tv_title, mediaItem.getTitle());

        // The toggle is only ever hidden, never shown again here. Since showSubscribe is fixed per
        // adapter, recycled rows stay consistent.
        if (!showSubscribe) {
            holder.getView(R.id.tv_subscribe).setVisibility(View.GONE);
        }

        // The selected state is set on every bind because row views are recycled and may carry an
        // earlier item's state.
        if (mediaItem.isSubscribe()) {
            holder.getView(R.id.tv_subscribe).setSelected(true);
        } else {
            holder.getView(R.id.tv_subscribe).setSelected(false);
        }

        holder.getView(R.id.tv_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean subscribe = mediaItem.isSubscribe();
                subscribe = !subscribe;


                mediaItem.setSubscribe(subscribe);
                // Subscribing records the current time in milliseconds; unsubscribing resets the
                // time to 0.
                mediaItem.setSubscribeTime(subscribe ? System.currentTimeMillis() : 0);
                dao.createOrUpdate(mediaItem);
                if (subscribe) {
                    v.setSelected(true);
                } else {
                    v.setSelected(false);
                }

                RxBus.getDefault().post(new NewMediaSubscribeEvent(subscribe, mediaItem));

            }
        });


        // Glide loads the avatar only when an icon is set.
        if (mediaItem.getIcon() != null) {
            Glide
                    .with(holder.itemView.getContext())
                    .load(mediaItem.getIcon())
                    .into((ImageView) holder.getView(R.id.iv_avatar));
        }


    }

}
