package com.calbedor.library.type;

import java.util.List;

/**
 * A channel's list page as read by the offline download: its items and topics.
 */
public class TRSOldNews {
    public List<TRSNewsItem> datas;
    public List<TRSNewsItem> topic_datas;
}
