/*
 * Reports whether the app may draw over other apps; below Android 6.0 (API 23) this needs no
 * runtime grant, so it returns true there.
 */
package com.dorronor.shbstaff.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionsUtils {
    public static boolean canUseOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
