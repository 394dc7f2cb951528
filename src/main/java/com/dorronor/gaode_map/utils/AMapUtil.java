/*
 * Converts search-service LatLonPoint values into map LatLng values, one at a time or as a list,
 * keeping latitude and longitude unchanged.
 */
package com.dorronor.gaode_map.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索坐标与地图坐标的转换
 */
public class AMapUtil {
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * The output keeps the input's order and size. An empty input gives an empty list.
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> points) {
        ArrayList<LatLng> list = new ArrayList<>();
        for (LatLonPoint point : points) {
            list.add(convertToLatLng(point));
        }
        return list;
    }
}
