/*
 * Receives each location update as a WWLocationInfo, which may describe a failed fix.
 */
package com.dorronor.maplib.location;

import com.dorronor.maplib.model.WWLocationInfo;

/**
 * 定位监听
 */
public interface WWLocationChangeListener {
    void onLocationChange(WWLocationInfo wwLocationInfo);
}
