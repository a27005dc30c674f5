/*
 * Holds the news items shown together in one list row; the tab-one fragment fills each row with
 * one to three items.
 */
package com.calbedor.nxnews.government.tab1;

import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.util.ArrayList;
import java.util.List;

public class ThreeNewsItem {
    List<NXNewsItem> list = new ArrayList<>();

    public List<NXNewsItem> getList() {
        return list;
    }

    public void setList(List<NXNewsItem> list) {
        this.list = list;
    }

    public void addItem(NXNewsItem item) {
        list.add(item);
    }

    /**
     * Only reports the size; addItem and setList impose no limit.
     */
    public boolean sizeAtMostThree() {
        return list.size() <= 3;
    }
}
