// Stand-in for the AMap location callback (com.amap.api.location.AMapLocationListener), a host type.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
