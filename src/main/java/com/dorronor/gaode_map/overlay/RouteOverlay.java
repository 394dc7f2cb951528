/*
 * Base for route overlays on an AMap. A subclass sets mAMap, startPoint and endPoint, then adds
 * markers and polylines through the helpers here. The helpers record every object they add, so
 * removeFromMap can take them all off the map together. zoomToSpan frames only the start and end
 * points. The colour and width helpers give subclasses a default style for drive lines.
 */
package com.dorronor.gaode_map.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层基类：keeps the markers and lines it adds, removes them, and moves the camera to their bounds.
 */
public class RouteOverlay {
    /**
     * Must be set before any add or zoom call, because the helpers use it without a null check.
     */
    protected AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected boolean nodeIconVisible = true;
    /**
     * These lists hold the handles AMap returns for each added object. They are the only record
     * removeFromMap uses to take objects off the map.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public RouteOverlay(Context context) {
    }

    /**
     * 添加起点、终点标记
     */
    protected void addStartAndEndMarker() {
        // startPoint and endPoint must already be set, because both markers take their positions
        // directly from them.
        addStationMarker(new MarkerOptions().position(startPoint).title("起点"));
        addStationMarker(new MarkerOptions().position(endPoint).title("终点"));
    }

    protected void addStationMarker(MarkerOptions options) {
        markers.add(mAMap.addMarker(options));
    }

    protected void addPolyLine(PolylineOptions options) {
        polylines.add(mAMap.addPolyline(options));
    }

    protected int getDriveColor() {
        return Color.parseColor("#537EDC");
    }

    protected float getRouteWidth() {
        return 18f;
    }

    /**
     * 去掉图层上所有的标记和线
     */
    public void removeFromMap() {
        for (Marker marker : markers) marker.remove();
        for (Polyline polyline : polylines) polyline.remove();
        // The lists are cleared only after every object has been removed, so a second call finds
        // nothing to remove.
        markers.clear();
        polylines.clear();
    }

    /**
     * 移动镜头到当前的视角
     */
    public void zoomToSpan() {
        // The bounds cover only the two end points, so parts of a route that bend outside that box
        // can fall off screen. The 50 is the padding passed to newLatLngBounds.
        LatLngBounds bounds = new LatLngBounds.Builder().include(startPoint).include(endPoint).build();
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }
}
