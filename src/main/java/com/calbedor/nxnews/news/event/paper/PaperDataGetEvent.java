package com.calbedor.nxnews.news.event.paper;

import com.calbedor.nxnews.news.bean.NXPaper;
import com.calbedor.nxnews.news.event.base.BaseDataGetEvent;

/**
 * @title 纸质报纸数据加载完毕通知
 */

public class PaperDataGetEvent extends BaseDataGetEvent<NXPaper> {
}
