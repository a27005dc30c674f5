/*
 * Renders each newspaper page section as an AreaView image with one tappable polygon per news
 * story on that page. While the page image loads, the row shows a shimmer placeholder. The decoded
 * Bitmap is cached on the SectionsBean, so later binds of the same section draw it at once.
 * setImage rebuilds the polygons from the section's news list and then hands the bitmap to the
 * view.
 */
package com.calbedor.nxnews.news.adapter.paper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.NXPaper;
import com.calbedor.nxnews.news.fragment.paper.PaperReadUtil;
import com.calbedor.nxnews.news.widget.AreaView;

public class PaperLayoutAdapter extends CommonAdapter<NXPaper.SectionsBean> {
    public PaperLayoutAdapter(Context context) {
        super(context, R.layout.page_layout_item);
    }

    @Override
    protected void convert(ViewHolder holder, final NXPaper.SectionsBean sectionsBean, int position) {
        final AreaView iv = holder.getView(R.id.area_view);
        final ShimmerFrameLayout container = holder.getView(R.id.shimmer_view_container);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // A load finishing after the row is bound to another section leaves the row alone.
        iv.setTag(sectionsBean);
        // Every bind starts in the loading state, with the shimmer shown and the image hidden,
        // because a recycled row may still show the previous section's page.
        container.setVisibility(View.VISIBLE);
        container.startShimmerAnimation();
        iv.setVisibility(View.INVISIBLE);
        // Only sections with no cached bitmap are fetched; the else branch below switches straight
        // from shimmer to image.
        if (sectionsBean.getBitmap() == null) {
            Glide.with(holder.itemView.getContext()).load(sectionsBean.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //保存图片
                    sectionsBean.setBitmap(resource);
                    // The bitmap is cached before this check, so even a load whose row has moved
                    // on to another section saves the next bind of this section from downloading
                    // again.
                    if (iv.getTag() != sectionsBean) return;
                    setImage(iv, sectionsBean.getBitmap(), sectionsBean);
                    container.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                }
            });
        } else {
            setImage(iv, sectionsBean.getBitmap(), sectionsBean);
            container.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        }
    }


    private void setImage(final AreaView iv, Bitmap bitmap, final NXPaper.SectionsBean sectionsBean) {
        iv.reset();
        // Each news story adds one polygon built from its float points; tapping it opens that
        // story through PaperReadUtil with the view's context.
        for (final NXPaper.SectionsBean.NewsBean newsBean : sectionsBean.getNews()) {
            iv.addPoly(newsBean.getFloatPoints(), new AreaView.OnAreaViewClickListener() {
                @Override
                public void onAreaViewClick(AreaView.Shape shape) {
                    PaperReadUtil.readPaperDetial(iv.getContext(), newsBean);
                }
            });
        }
        iv.TransFormImage(bitmap);
    }
}
