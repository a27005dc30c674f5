/*
 * Event subclass of BaseDataGetEvent typed with a list of PaperItem entries.
 */
package com.calbedor.nxnews.news.event.paper;

import com.calbedor.nxnews.news.bean.PaperItem;
import com.calbedor.nxnews.news.event.base.BaseDataGetEvent;

import java.util.List;

public class PaperListGetEvent extends BaseDataGetEvent<List<PaperItem>> {
}
