// Stand-in for the AMap camera move (com.amap.api.maps.CameraUpdate), a host: the position it moves to.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
