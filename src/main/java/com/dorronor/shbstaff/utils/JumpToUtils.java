/*
 * Opens system screens from any context. Each helper builds an Intent, start adds
 * FLAG_ACTIVITY_NEW_TASK, and the context starts it. The settings helpers target this app through
 * a "package:" URI built from its own package name.
 */
package com.dorronor.shbstaff.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class JumpToUtils {
    public static void jumpToAppSettingsDetails(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(context)));
    }

    /**
     * Asks to exempt the app from battery optimisation (API 23+).
     */
    public static void ignoreBatteryOptimize(Context context) {
        start(context, new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri(context)));
    }

    public static void jumpToOverlaysSettings(Context context) {
        start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(context)));
    }

    /**
     * Sends the app to the background by opening the launcher.
     */
    public static void jumpToHome(Context context) {
        // No package URI here, so the system picks the launcher that answers the home intent.
        start(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    private static Uri packageUri(Context context) {
        return Uri.parse("package:" + context.getPackageName());
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK lets a context that is not an activity, such as the application, start these
        // screens.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
