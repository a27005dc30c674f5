/*
 * Renders image-only items (doc type 60) with the base delegate's binding, then keeps the image
 * view's height matched to the loaded drawable's aspect ratio. A pre-draw listener, attached once
 * per image view, recomputes the height before every frame and asks for a new layout when the
 * height differs.
 */
package com.calbedor.nxnews.news.adapter.delegate;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.adapter.delegate.base.NXNewsBaseDelegate;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class OnlyImageDelegate extends NXNewsBaseDelegate {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.delegate_only_image_news;
    }

    @Override
    public boolean isForViewType(NXNewsItem item, int position) {
        return item.getDocType() == 60;
    }

    @Override
    public void convert(ViewHolder holder, NXNewsItem item, int position) {
        super.convert(holder, item, position);
        final ImageView imageView = holder.getView(R.id.img_news_image_1);
        // The tag marks an image view that already has the listener, so a recycled view bound to a
        // new item does not stack extra listeners.
        Object addListenerTag = imageView.getTag(R.id.key_add_pre_draw_listener);
        if (addListenerTag == null) {
            imageView.getViewTreeObserver().addOnPreDrawListener(() -> {
                // 根据DrawAble调节ImageView的高度
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    int bitmapWidth = drawable.getIntrinsicWidth();
                    // Drawables with no intrinsic width are skipped, since the ratio below divides
                    // by that width.
                    if (bitmapWidth != 0) {
                        int bitmapHeight = drawable.getIntrinsicHeight();
                        int imageViewWidth = imageView.getWidth();
                        int imageViewHeight = imageView.getHeight();
                        // Height scales with the view's width: a 1080-pixel-wide view showing a
                        // 540×300 drawable gets 1080 / 540 × 300 = 600.
                        int imageViewRightHeight = (int) (imageViewWidth * 1.0f / bitmapWidth * bitmapHeight);
                        if (imageViewHeight != imageViewRightHeight) {
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = imageViewRightHeight;
                            imageView.setLayoutParams(layoutParams);
                            // Returning false cancels this drawing pass so no frame is drawn at
                            // the stale height; the new layout params cause another pass, where
                            // the heights match and true lets drawing go on.
                            return false;
                        }
                    }

                }
                return true;
            });
            imageView.setTag(R.id.key_add_pre_draw_listener, true);
        }

    }
}
