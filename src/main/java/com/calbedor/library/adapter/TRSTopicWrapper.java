package com.calbedor.library.adapter;

import com.calbedor.library.type.TRSNewsItem;

/**
 * Holds the listener type for taps on topics (banner items).
 */
public class TRSTopicWrapper {
    public interface OnTopicClickListener {
        void onTopicClick(TRSNewsItem item);
    }
}
