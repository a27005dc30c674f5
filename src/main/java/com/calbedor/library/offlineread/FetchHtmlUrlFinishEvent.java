/*
 * Bus event carrying the page URL list that OfflineHelper gathered.
 */
package com.calbedor.library.offlineread;

import java.util.List;

public class FetchHtmlUrlFinishEvent {
    public List<String> list;

    public FetchHtmlUrlFinishEvent(List<String> list){
        this.list = list;
    }
}
