/*
 * Wraps the AMap location client behind the WWLocationClient interface, so callers can start and
 * stop positioning and receive fixes without using the AMap API. One AMap client is created per
 * instance. Setting a listener makes each AMapLocation arrive wrapped in a GaoDeLocationInfo.
 */
package com.dorronor.gaode_map.location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.dorronor.gaode_map.model.GaoDeLocationInfo;
import com.dorronor.maplib.location.WWLocationChangeListener;
import com.dorronor.maplib.location.WWLocationClient;

/**
 * 高德定位Client: loaded by name from MapUtil; each fix reaches the listener as a GaoDeLocationInfo.
 */
public class GaoDeLocationClient implements WWLocationClient {
    private final AMapLocationClient client;

    public GaoDeLocationClient(Context context) {
        client = new AMapLocationClient(context);
    }

    @Override
    public void setOnLocationChangeListener(WWLocationChangeListener wwLocationChangeListener) {
        // A new GaoDeLocationInfo is built for every fix. The listener passed in must be non-null,
        // because the lambda calls it without a check.
        client.setLocationListener(aMapLocation -> wwLocationChangeListener.onLocationChange(new GaoDeLocationInfo(aMapLocation)));
    }

    @Override
    public void startLocation() {
        client.startLocation();
    }

    @Override
    public void stopLocation() {
        client.stopLocation();
    }
}
