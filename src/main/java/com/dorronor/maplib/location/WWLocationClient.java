/*
 * Location source with start and stop controls and a listener for reported updates.
 */
package com.dorronor.maplib.location;

/**
 * 定位类
 */
public interface WWLocationClient {
    void setOnLocationChangeListener(WWLocationChangeListener wwLocationChangeListener);

    void startLocation();

    void stopLocation();
}
