// Stand-in for AMap's AMapLocation: an Android location with its street address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String address;

    AMapLocation(Location location, String address) {
        super(location);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
