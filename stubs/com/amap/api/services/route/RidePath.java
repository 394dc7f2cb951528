// Stand-in for one AMap ride route (com.amap.api.services.route.RidePath), a host type: its steps and length
// in metres.
package com.amap.api.services.route;

import java.util.List;

public class RidePath {
    private final List<RideStep> steps;
    private final float distance;

    RidePath(List<RideStep> steps, float distance) {
        this.steps = steps;
        this.distance = distance;
    }

    public List<RideStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }
}
