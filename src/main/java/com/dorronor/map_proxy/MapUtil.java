/*
 * Creates the map implementations by reflection from fixed class names. Both factories print any
 * failure, such as a missing class or constructor or an instantiation error, and return null, so
 * callers must check for null.
 */
package com.dorronor.map_proxy;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dorronor.maplib.location.WWLocationClient;

import java.lang.reflect.Constructor;

public class MapUtil {
    public static void init(Application application) {

    }

    //获取定位Client的方法
    public static WWLocationClient getLocationClient(Context context) {
        try {
            // The target class needs a public constructor taking a single Context.
            Constructor constructor = Class.forName("com.dorronor.gaode_map.location.GaoDeLocationClient").getConstructor(Context.class);
            return (WWLocationClient) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取地图Fragment
    public static Fragment getMapFragment() {
        try {
            Class clazz = Class.forName("com.dorronor.gaode_map.fragment.GaodeMapFragment");
            // Class.newInstance needs an accessible no-argument constructor.
            return (Fragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
