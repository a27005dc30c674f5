// Stand-in for bm PhotoView (com.bm.library.PhotoView): hands on to the served chrisbanes PhotoView 1.2.4.
// Zoom starts off and enable() turns it on; a tap reaches the click listener while zoom is on too.
package com.bm.library;

import android.content.Context;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
        setZoomable(false);
    }

    public void enable() {
        setZoomable(true);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        // with zoom on, the served view takes the touches and reports taps only as view taps
        setOnViewTapListener(l == null ? null : (view, x, y) -> l.onClick(view));
    }
}
