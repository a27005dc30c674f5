/*
 * Renders an HTML string in this TextView and swaps each img for a placeholder that Glide later
 * fills with the loaded bitmap, scaled to fit the content width. setRichText parses the HTML,
 * collects the image URLs in document order, and lays a ClickableSpan over each image, so a tap
 * reports the URL list and that image's index to the listener. The html field holds the latest
 * text, and each load callback checks it so that a late image from earlier content does not change
 * newer text.
 */
package com.calbedor.nxnews.news.util.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calbedor.nxnews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 富文本TextView：显示HTML，其中的图片异步加载并按控件宽度缩放，点击图片回调图片列表和位置
 */
public class RichText extends TextView {

    private OnRichTextImageClickListener onRichTextImageClickListener;
    /**
     * Latest text passed to setRichText; each image callback compares its own content with this to
     * tell whether it is stale.
     */
    private String html;

    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRichTextImageClickListener(OnRichTextImageClickListener listener) {
        this.onRichTextImageClickListener = listener;
    }

    public void setRichText(String text) {
        // Null becomes empty text, so content is never null when loadImage calls equals on it.
        final String content = text == null ? "" : text;
        html = content;
        final List<String> imageUrls = new ArrayList<>();
        // Html calls this getter once per img tag while parsing, in document order. It returns the
        // placeholder wrapper at once and starts the asynchronous load into it.
        Spanned spanned = Html.fromHtml(content, source -> {
            imageUrls.add(source);
            UrlDrawable drawable = new UrlDrawable(getResources().getDrawable(R.drawable.img_default));
            loadImage(source, drawable, content);
            return drawable;
        }, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // 段落末尾的空行不显示
        int end = builder.length();
        // An image's object replacement character is not whitespace, so an image at the very end
        // of the text is kept.
        while (end > 0 && Character.isWhitespace(builder.charAt(end - 1))) {
            end--;
        }
        builder.delete(end, builder.length());
        ImageSpan[] spans = builder.getSpans(0, builder.length(), ImageSpan.class);
        // 图片按在文中的先后顺序编号，与imageUrls一致
        Arrays.sort(spans, (a, b) -> builder.getSpanStart(a) - builder.getSpanStart(b));
        for (int i = 0; i < spans.length; i++) {
            final int position = i;
            // The listener field is read at click time, so a listener set after setRichText still
            // gets taps. The span covers exactly the image's character range.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onRichTextImageClickListener != null) {
                        onRichTextImageClickListener.imageClicked(imageUrls, position);
                    }
                }
            }, builder.getSpanStart(spans[i]), builder.getSpanEnd(spans[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what routes taps to ClickableSpans; text without images keeps the
        // view's current movement method.
        if (spans.length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }

    private void loadImage(String url, UrlDrawable drawable, String content) {
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // 内容已被替换(如列表项复用)时不再刷新
                if (!content.equals(html)) {
                    return;
                }
                // Images are scaled to the content width, and the screen width stands in before
                // layout, when getWidth() is 0. Example: a content width of 1000 and a 2000x1000
                // bitmap give 1000 wide and 1000*1000/2000 = 500 high, while a 540x300 bitmap is
                // never enlarged.
                int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                if (maxWidth <= 0) {
                    maxWidth = getResources().getDisplayMetrics().widthPixels;
                }
                int width = Math.min(maxWidth, bitmap.getWidth());
                // Math.max keeps a zero-width bitmap from dividing by zero.
                int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
                drawable.setDrawable(new BitmapDrawable(getResources(), bitmap), width, height);
                // Setting the same text again makes the TextView measure again, so the ImageSpan
                // picks up the new bounds.
                setText(getText());
            }
        });
    }

    /**
     * 图片加载完成前显示占位图，完成后换成图片
     */
    private static class UrlDrawable extends Drawable {
        /**
         * Current content. The ImageSpan keeps this wrapper, so replacing the inner drawable
         * changes what is shown without rebuilding the text.
         */
        private Drawable drawable;

        UrlDrawable(Drawable placeHolder) {
            setDrawable(placeHolder, placeHolder.getIntrinsicWidth(), placeHolder.getIntrinsicHeight());
        }

        /**
         * The inner drawable and the wrapper get the same bounds; the ImageSpan takes its size
         * from the wrapper's bounds.
         */
        void setDrawable(Drawable drawable, int width, int height) {
            this.drawable = drawable;
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            drawable.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            drawable.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public interface OnRichTextImageClickListener {
        void imageClicked(List<String> imageUrls, int position);
    }
}
