// Stand-in for Baidu location's com.baidu.location.BDLocation: one fix; city null when none was resolved.
package com.baidu.location;

public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
