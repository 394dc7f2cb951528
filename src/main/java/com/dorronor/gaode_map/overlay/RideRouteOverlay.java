/*
 * Draws a cycling route from a RidePath onto an AMap as one polyline, with a marker at the first
 * point of each step plus start and end markers. The constructor stores the map, the path and the
 * converted endpoints. addToMap builds a fresh PolylineOptions and appends the start point, then
 * each step's marker and polyline points in step order, then the end point. It hands the line to
 * the base RouteOverlay; any error while building is caught and printed, so no exception reaches
 * the caller.
 */
package com.dorronor.gaode_map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.dorronor.gaode_map.R;
import com.dorronor.gaode_map.utils.AMapUtil;

import java.util.List;

/**
 * 骑行路线图层类。
 */

public class RideRouteOverlay extends RouteOverlay {
    private RidePath ridePath;
    /**
     * Loaded lazily in initPolylineOptions and then reused by later addToMap calls.
     */
    private BitmapDescriptor walkStationDescriptor = null;
    /**
     * Replaced on every addToMap call, so repeated calls do not accumulate points from earlier
     * runs.
     */
    private PolylineOptions mPolylineOptions;

    /**
     * 构造自定义骑行图层。
     *
     * @param context    上下文
     * @param amap       AMap对象。
     * @param path       RidePath对象。
     * @param startPoint 起点。
     * @param endPoint   终点。
     */
    public RideRouteOverlay(Context context, AMap amap,
                            RidePath path, LatLonPoint startPoint,
                            LatLonPoint endPoint) {
        super(context);
        this.mAMap = amap;
        this.ridePath = path;
        this.startPoint = AMapUtil.convertToLatLng(startPoint);
        this.endPoint = AMapUtil.convertToLatLng(endPoint);
    }

    /**
     * 自定义骑行线路的添加
     */
    public void addToMap() {

        initPolylineOptions();
        try {
            /*
             * 自定义路径规划线和交互点的设置
             */
            List<RideStep> rideSteps = ridePath.getSteps();

            // The start point goes first so the line joins the start marker to the first step.
            mPolylineOptions.add(startPoint);

            for (int i = 0; i < rideSteps.size(); i++) {
                RideStep rideStep = rideSteps.get(i);
                // The marker sits on the step's first polyline point; an empty step polyline
                // throws here, and the catch below abandons the rest of the drawing.
                LatLonPoint latLonPoint = rideStep.getPolyline().get(0);
                LatLng latLng = AMapUtil.convertToLatLng(latLonPoint);
                addRideStationMarkers(rideStep, latLng);
                addRidePolyLines(rideStep);
            }
            // The end point is appended only after all step points, closing the line at the end
            // marker.
            mPolylineOptions.add(endPoint);
            addStartAndEndMarker();

            showPolyline();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 功能描述：添加骑行步骤的线路描绘
     */
    private void addRidePolyLines(RideStep rideStep) {
        mPolylineOptions.addAll(AMapUtil.convertArrList(rideStep.getPolyline()));
    }

    /**
     * 功能描述：添加骑行步骤的交点描绘
     */
    private void addRideStationMarkers(RideStep rideStep, LatLng latLng) {
        // The title puts the step's action and road on two lines and the snippet holds its
        // instruction; visibility uses nodeIconVisible as it is when this runs, and the 0.5 anchor
        // centres the icon on the point.
        addStationMarker(new MarkerOptions()
                .position(latLng)
                .title("方向:" + rideStep.getAction()
                        + "\n道路:" + rideStep.getRoad())
                .snippet(rideStep.getInstruction()).visible(nodeIconVisible)
                .anchor(0.5f, 0.5f)
                .icon(walkStationDescriptor));
    }

    /**
     * 功能描述：初始化骑行线路集合并加载骑行图标
     */
    private void initPolylineOptions() {

        if (walkStationDescriptor == null) {
            walkStationDescriptor = BitmapDescriptorFactory
                    .fromResource(R.mipmap.amap_paotui);
        }

        mPolylineOptions = new PolylineOptions();
        // Colour and width are read from the base overlay's getters each time the options are
        // rebuilt.
        mPolylineOptions.color(getDriveColor()).width(getRouteWidth());

    }

    /**
     * 功能描述：添加自定义绘制线路到aMap
     */
    private void showPolyline() {
        addPolyLine(mPolylineOptions);
    }
}
