package com.calbedor.nxnews.common.recorde.impl.jf.bean;

/**
 * One points record: what was done and the points it gave.
 */
public class PointRecordItem {
    private String operDescription;
    private int amount;

    public String getOperDescription() {
        return operDescription;
    }

    public int getAmount() {
        return amount;
    }
}
