package com.calbedor.nxnews.common.view;

import android.content.Context;

/**
 * The list divider of the app's lists: the theme's list divider between items, orientation 1 =
 * vertical list, 0 = horizontal list.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
