// Stand-in for the AMap location client (com.amap.api.location.AMapLocationClient), a host. Hands on to
// Android's LocationManager: while started, each GPS or network fix becomes an AMapLocation (address filled by
// the device Geocoder when it has one) for the listener, on the main thread. Without location permission the
// listener gets one failed fix with error code 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;

    private final Context context;
    private final LocationManager manager;
    private final LocationListener fixes = this::onFix;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        try {
            List<String> providers = manager.getAllProviders();
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (providers.contains(p)) manager.requestLocationUpdates(p, option.interval, 0f, fixes, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
            failed.errorCode = ERROR_NO_PERMISSION;
            new Handler(Looper.getMainLooper()).post(() -> deliver(failed));
        }
    }

    public void stopLocation() {
        manager.removeUpdates(fixes);
    }

    private void onFix(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                location.address = a.getAddressLine(0);
                location.street = a.getThoroughfare();
                location.aoiName = a.getFeatureName();
            }
        } catch (Exception ignored) {
            // no geocoder answer: the fix keeps no address
        }
        deliver(location);
    }

    private void deliver(AMapLocation location) {
        if (listener != null) listener.onLocationChanged(location);
    }
}
