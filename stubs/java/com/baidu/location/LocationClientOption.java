// Stand-in for Baidu location's com.baidu.location.LocationClientOption: the options LocationClient uses.
package com.baidu.location;

public class LocationClientOption {
    LocationMode mode = LocationMode.Hight_Accuracy;
    boolean needAddress;
    boolean openGps;

    public enum LocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** The device's coordinates are given as they are. */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** One fix per request here, so there are no periodic GPS fixes to notify. */
    public void setLocationNotify(boolean notify) {
    }

    /** The device's own last fixes are used, simulated or not. */
    public void setEnableSimulateGps(boolean enable) {
    }
}
