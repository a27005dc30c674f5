/*
 * Applies the app's theme colors, read from resources, to a picker builder and returns the same
 * builder so callers can keep chaining.
 */
package com.calbedor.nxnews.news.util;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calbedor.nxnews.R;

public class OptionsPickerViewStyleHelper {

    public static OptionsPickerView.Builder setStyle(OptionsPickerView.Builder builder, Context context) {
        int activeColor = context.getResources().getColor(R.color.app_primary);
        int bgColor = context.getResources().getColor(R.color.normal_background_color);
        int titleBgColor = context.getResources().getColor(R.color.tab_background_color);
        int titleColor = context.getResources().getColor(R.color.title_color);
        int content = context.getResources().getColor(R.color.content_color);
        int lineColor = context.getResources().getColor(R.color.divider_color);
        // The selected row reuses the title color, content text is size 20, and taps outside the
        // picker do not dismiss it.
        return builder.setTitleColor(titleColor).setTitleBgColor(titleBgColor)
                .setBgColor(bgColor).setSubmitColor(activeColor).setCancelColor(content)
                .setDividerColor(lineColor).setTextColorCenter(titleColor).setContentTextSize(20)
                .setOutSideCancelable(false);
    }
}
