/*
 * A popup window whose content is the inflated popu_unread layout; no size or position is set
 * here.
 */
package com.calbedor.nxnews.common.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.calbedor.nxnews.R;

public class UnReadPopWindow extends PopupWindow {
	public UnReadPopWindow(Context context) {
		super(context);

		setContentView(View.inflate(context, R.layout.popu_unread, null));
	}
}
