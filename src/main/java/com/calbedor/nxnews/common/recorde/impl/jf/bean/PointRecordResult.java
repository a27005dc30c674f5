/*
 * The user's points summary: total points, today's gain and the record list. The counts read 0 and
 * the list stays null when the reply leaves them out.
 */
package com.calbedor.nxnews.common.recorde.impl.jf.bean;

import java.util.List;

/**
 * The user's points: total, today's gain and the records.
 */
public class PointRecordResult {
    private int totalPoint;
    private int todayTotalAmount;
    private List<PointRecordItem> pointRecordList;

    public int getTotalPoint() {
        return totalPoint;
    }

    public int getTodayTotalAmount() {
        return todayTotalAmount;
    }

    public List<PointRecordItem> getPointRecordList() {
        return pointRecordList;
    }
}
