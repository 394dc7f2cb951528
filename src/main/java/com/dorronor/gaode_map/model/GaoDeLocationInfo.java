/*
 * Wraps an AMapLocation result as a WWLocationInfo, treating error code 0 as success. Each getter
 * checks isLocationSuccess first and returns 0, an empty string or null when the fix failed.
 * getErrorInfo looks up a hint message for the failing code in a shared static table and falls
 * back to a generic failure text for codes not listed.
 */
package com.dorronor.gaode_map.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.amap.api.location.AMapLocation;
import com.dorronor.maplib.model.WWLocationInfo;

/**
 * 高德定位类
 */
public class GaoDeLocationInfo implements WWLocationInfo {

    private AMapLocation aMapLocation;

    /**
     * Shared by all instances and filled once in the static block, keyed by AMap error code; codes
     * not added here get the fallback text in getErrorInfo.
     */
    private static SparseArray<String> erroDescrption = new SparseArray<>();

    static {
        erroDescrption.append(2, "请重新尝试");
        erroDescrption.append(3, "请对所连接网络进行全面检查，请求可能被篡改");
        erroDescrption.append(4, "请检查设备网络是否通畅");
        erroDescrption.append(5, "您可以稍后再试，或检查网络链路是否存在异常");
        erroDescrption.append(9, "定位初始化时出现异常");
        erroDescrption.append(11, "请检查是否安装SIM卡");
        erroDescrption.append(12, "请在设备的设置中开启app的定位权限");
        erroDescrption.append(13, "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用");
        erroDescrption.append(14, "GPS 定位失败，由于设备当前 GPS 状态差");
        erroDescrption.append(18, "定位失败，由于手机WIFI功能被关闭同时设置为飞行模式");
        erroDescrption.append(19, "定位失败，由于手机没插sim卡且WIFI功能被关闭");

    }

    public GaoDeLocationInfo(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    @Override
    public double getLatitude() {
        if (!isLocationSuccess()) {
            // A failed fix reports 0, which looks the same as a real zero coordinate, so callers
            // must check isLocationSuccess.
            return 0;
        }
        return aMapLocation.getLatitude();
    }

    @Override
    public double getLongitude() {
        if (!isLocationSuccess()) {
            return 0;
        }
        return aMapLocation.getLongitude();
    }

    @Override
    public String getAddress() {
        if (!isLocationSuccess()) {
            return "";
        }
        // Prefers the area-of-interest name; when it is null or empty, the full address string is
        // returned instead.
        return TextUtils.isEmpty(aMapLocation.getAoiName()) ? aMapLocation.getAddress() : aMapLocation.getAoiName();
    }

    @Override
    public boolean isLocationSuccess() {
        return aMapLocation.getErrorCode() == 0;
    }

    @Override
    public WWLocationInfo.LocationError getErrorInfo() {
        if (isLocationSuccess()) {
            return null;
        }
        String errorContent = erroDescrption.get(aMapLocation.getErrorCode());
        // SparseArray.get returns null for an unlisted code, which TextUtils.isEmpty catches, so
        // for example code 7 yields a LocationError carrying the generic failure text.
        return new LocationError(aMapLocation.getErrorCode(), TextUtils.isEmpty(errorContent) ? "定位失败" : errorContent);
    }

    @Override
    public String getAdCode() {
        return isLocationSuccess() ? aMapLocation.getAdCode() : null;
    }
}
