// Stand-in for one AMap ride step (com.amap.api.services.route.RideStep), a host type: a straight stretch
// between two points; the road is unknown without the vendor's road data.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class RideStep {
    private final List<LatLonPoint> polyline;
    private final float distance;

    RideStep(LatLonPoint from, LatLonPoint to, float distance) {
        polyline = Arrays.asList(from, to);
        this.distance = distance;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public String getAction() {
        return "直行";
    }

    public String getRoad() {
        return "";
    }

    public String getInstruction() {
        return "骑行" + Math.round(distance) + "米";
    }
}
