// Stand-in for the AMap my-location style (com.amap.api.maps.model.MyLocationStyle), a host type: how the map
// follows the device.
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** Locate once. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int type = LOCATION_TYPE_LOCATE;
    private BitmapDescriptor icon;
    private long interval = 1000;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
