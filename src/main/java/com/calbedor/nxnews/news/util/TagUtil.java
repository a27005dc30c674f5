/*
 * Prefixes a TextView's current text with a small white badge on the primary colour, built from
 * spans.
 */
package com.calbedor.nxnews.news.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.calbedor.nxnews.R;

/**
 * 标题标签（如"直播"）
 */
public class TagUtil {

    /**
     * 在已设置好的标题前加上标签角标；标签为空时标题不变
     */
    public static void setTag(String tag, TextView titleView) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // The spaces pad the badge so the background reaches past the tag text; for the tag 直播 the
        // badge is four characters.
        String badge = " " + tag + " ";
        // The extra space lies outside the spans and leaves a gap before the title; getText keeps
        // any spans the title already had.
        SpannableStringBuilder title = new SpannableStringBuilder(badge).append(" ").append(titleView.getText());
        int color = titleView.getResources().getColor(R.color.app_primary);
        title.setSpan(new BackgroundColorSpan(color), 0, badge.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, badge.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new RelativeSizeSpan(0.8f), 0, badge.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(title);
    }
}
