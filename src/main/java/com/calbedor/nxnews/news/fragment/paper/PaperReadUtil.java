/*
 * Opens an e-paper news item in a web page without comments, passing its title and URL, and then
 * records a read-e-paper event through RecordManager.
 */
package com.calbedor.nxnews.news.fragment.paper;

import android.content.Context;

import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.ReadEPaperEvent;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.news.bean.NXPaper;

public class PaperReadUtil {
    public static void readPaperDetial(Context context, NXPaper.SectionsBean.NewsBean newsBean) {
        NXUtils.openWebWithoutComment(context, newsBean.getTitle(), newsBean.getUrl());
        RecordManager.recordEvent(new ReadEPaperEvent());
    }
}
