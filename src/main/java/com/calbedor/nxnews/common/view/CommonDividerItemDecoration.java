package com.calbedor.nxnews.common.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * A list divider drawn with the given drawable (its intrinsic height, or width for a horizontal
 * list, is the divider's thickness).
 */
public class CommonDividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public CommonDividerItemDecoration(Context context, int orientation, @DrawableRes int drawableId) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}
