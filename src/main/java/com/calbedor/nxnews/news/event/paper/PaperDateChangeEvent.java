/*
 * Event subclass of BaseDataGetEvent whose type parameter is Date.
 */
package com.calbedor.nxnews.news.event.paper;

import com.calbedor.nxnews.news.event.base.BaseDataGetEvent;

import java.util.Date;

public class PaperDateChangeEvent extends BaseDataGetEvent<Date> {
}
