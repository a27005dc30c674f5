package com.calbedor.nxnews.common.bean;

/**
 * One platform of the share panel: its label, icon and the platform name sent with the share event.
 */
public class CustomShareItem {
    private String name;
    private int drawableID;
    private String platFormName;

    public CustomShareItem(String name, int drawableID, String platFormName) {
        this.name = name;
        this.drawableID = drawableID;
        this.platFormName = platFormName;
    }

    public String getName() {
        return name;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public String getPlatFormName() {
        return platFormName;
    }
}
