/*
 * Describes one location result independent of the map provider: coordinates, address, area code,
 * and either success or a LocationError.
 */
package com.dorronor.maplib.model;

/**
 * 定位结果
 */
public interface WWLocationInfo {
    double getLatitude();

    double getLongitude();

    String getAddress();

    boolean isLocationSuccess();

    /**
     * Null when the fix succeeded.
     */
    LocationError getErrorInfo();

    String getAdCode();

    /**
     * Immutable pair of a numeric error code and a description. Both are fixed at construction.
     */
    class LocationError {
        private final int errorCode;
        private final String description;

        public LocationError(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }
}
