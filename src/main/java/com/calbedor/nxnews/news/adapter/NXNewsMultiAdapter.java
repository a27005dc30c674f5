/*
 * Builds a multi-type list adapter for NXNewsItem rows by registering nine item view delegates in
 * its constructor. The MultiItemTypeAdapter base then picks among these delegates to bind each
 * item.
 */
package com.calbedor.nxnews.news.adapter;

import android.content.Context;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.nxnews.news.adapter.delegate.LeftOneImageDelegate;
import com.calbedor.nxnews.news.adapter.delegate.LiveDelegate;
import com.calbedor.nxnews.news.adapter.delegate.OneBigImageDelegate;
import com.calbedor.nxnews.news.adapter.delegate.OnlyImageDelegate;
import com.calbedor.nxnews.news.adapter.delegate.OnlyTextDelegate;
import com.calbedor.nxnews.news.adapter.delegate.RightOneImageDelegate;
import com.calbedor.nxnews.news.adapter.delegate.SubjectDelegate;
import com.calbedor.nxnews.news.adapter.delegate.ThreeImagesDelegate;
import com.calbedor.nxnews.news.adapter.delegate.VideoDelegate;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class NXNewsMultiAdapter extends MultiItemTypeAdapter<NXNewsItem> {
    public NXNewsMultiAdapter(Context context) {
        super(context);
        // Each delegate is added once per adapter. A further item style has to be registered here
        // for this adapter to bind it.
        addItemViewDelegate(new LeftOneImageDelegate());
        addItemViewDelegate(new RightOneImageDelegate());
        addItemViewDelegate(new OneBigImageDelegate());
        addItemViewDelegate(new OnlyImageDelegate());
        addItemViewDelegate(new OnlyTextDelegate());
        addItemViewDelegate(new SubjectDelegate());
        addItemViewDelegate(new ThreeImagesDelegate());
        addItemViewDelegate(new VideoDelegate());
        addItemViewDelegate(new LiveDelegate());
    }
}
