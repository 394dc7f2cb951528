// Stand-in for the AMap map controller (com.amap.api.maps.AMap), a host. Keeps its markers, polylines and
// camera in memory. With my-location enabled it follows the device's location fixes (through the
// AMapLocationClient stand-in) and hands them to OnMyLocationChangeListener; a tap on the view reaches
// OnMarkerClickListener for a marker under it, else OnMapClickListener.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private AMapLocationClient myLocationClient;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    AMap(Context context) {
        this.context = context;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationClient != null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == isMyLocationEnabled()) return;
        if (!enabled) {
            myLocationClient.stopLocation();
            myLocationClient = null;
            return;
        }
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(myLocationStyle.getInterval());
        client.setLocationOption(option);
        client.setLocationListener(fix -> {
            if (fix.getErrorCode() != 0) return;
            // Locate-once mode stops after the first good fix but leaves the camera where it was,
            // unlike AMap, whose locate mode also moves the view to the fix.
            if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) client.stopLocation();
            if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(fix);
        });
        myLocationClient = client;
        client.startLocation();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (MarkerOptions o : options) {
            Marker marker = addMarker(o);
            added.add(marker);
            if (marker.getPosition() != null) bounds.include(marker.getPosition());
        }
        if (moveToCenter && !added.isEmpty()) animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * The camera jumps to the new position at once, where AMap animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Gives every marker, on screen or not, whereas AMap gives only those inside the visible map
     * area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * A tap at (x, y) on the plain map view: the camera is projected Web-Mercator style (a 256-pixel
     * world at zoom 0) centred on the view; a marker within slop pixels gets the marker listener,
     * else the map listener gets the tapped LatLng.
     */
    void click(float x, float y, int width, int height, float slop) {
        // Tilt and bearing are ignored here, unlike AMap's projection.
        double size = 256 * Math.pow(2, cameraPosition.zoom);
        double[] centre = toWorld(cameraPosition.target, size);
        double wx = centre[0] + x - width / 2f, wy = centre[1] + y - height / 2f;
        for (Marker m : new ArrayList<>(markers)) {
            double[] p = toWorld(m.getPosition(), size);
            // A marker is hit by its point alone, whatever its icon, anchor or visibility, unlike
            // AMap, which tests the drawn icon and skips hidden markers.
            if (Math.hypot(p[0] - wx, p[1] - wy) > slop) continue;
            if (markerClickListener != null) markerClickListener.onMarkerClick(m);
            return;
        }
        if (mapClickListener != null) mapClickListener.onMapClick(new LatLng(
                Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size)))), wx / size * 360 - 180));
    }

    private static double[] toWorld(LatLng p, double size) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }
}
