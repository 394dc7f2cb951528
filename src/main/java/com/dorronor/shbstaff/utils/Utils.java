/*
 * Static helpers shared by the screens: number parsing through CommonUtilsKt, the logout path back
 * to the login screen, version comparison and the update prompt, the bitmap rounding that
 * GlideCircleTransform relies on, crash logging to a file, screen and network queries, a
 * double-tap guard, and intents that hand a route to external map apps. The only mutable state is
 * lastClickTime, which isFastDoubleClick reads and rewrites on each call. Methods that start
 * activities add FLAG_ACTIVITY_NEW_TASK, so they also work when given the application context.
 */
package com.dorronor.shbstaff.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorronor.shbstaff.BuildConfig;
import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.activity.MainActivity;
import com.dorronor.shbstaff.activity.MessageActivity;
import com.dorronor.shbstaff.activity.NewLoginActivity;
import com.dorronor.shbstaff.model.ActivityCollector;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Items;
import com.dorronor.shbstaff.widget.BaseApplication;
import com.dorronor.shbstaff.widget.GlideCircleTransform;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class Utils {
    /**
     * Time in ms of the previous isFastDoubleClick call, one value for the whole app, so a tap on
     * one button counts against a tap on another. It starts at 0, so the first call is never
     * judged fast.
     */
    private static long lastClickTime;

    /**
     * Trims surrounding spaces before converting, so " 12 " parses like "12"; a null string is
     * passed on as null, leaving its result to CommonUtilsKt.toIntValue.
     */
    public static int parseInt(String s) {
        return CommonUtilsKt.toIntValue(s == null ? null : s.trim());
    }

    public static double parseDouble(String s) {
        return CommonUtilsKt.toDoubleValue(s == null ? null : s.trim());
    }

    /**
     * The login has expired: forget the token, close every screen and open the login screen.
     */
    public static void goLogin(Activity activity) {
        // With no activity it falls back to the application context, which is why the intent below
        // must start a new task.
        Context context = activity != null ? activity : BaseApplication.context;
        // Clears both the in-memory token and the stored "token" key that BaseApplication.onCreate
        // reads back into Api.TOKEN, so a restart does not resume the old login.
        Api.TOKEN = "";
        Hawk.put("token", null);
        // Finishes the screens that ActivityCollector tracks before the login screen is started.
        ActivityCollector.finishAll();
        Intent intent = new Intent(context, NewLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK makes the login screen the root of a fresh task, so
        // Back leaves the app instead of returning to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Compares two dotted versions part by part as numbers, so "9.10" is newer than "9.9". A
     * missing or non-numeric part counts as 0.
     */
    public static int compareVersion(String a, String b) {
        // The dot is escaped because split takes a regex and a bare "." would match every
        // character. The result has the sign of Long.compare: negative when a is older. For
        // example, "1.2" against "1.2.0" compares 1=1, 2=2, then 0=0, and returns 0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? CommonUtilsKt.toLongValue(x[i]) : 0, i < y.length ? CommonUtilsKt.toLongValue(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * Offers the new version; "update" opens its download address in the browser. A forced update
     * ("1") can't be dismissed.
     */
    public static void showUpdateDialog(Context context, String intro, String downloadUrl, String forceUpdate) {
        // Only the exact string "1" forces the update; null or any other value leaves the dialog
        // cancelable and gives it a cancel button.
        boolean force = "1".equals(forceUpdate);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.core_new_version)
                .setMessage(intro)
                .setCancelable(!force)
                .setPositiveButton(R.string.core_update, (dialog, which) -> {
                    // NEW_TASK is needed because the caller's context may not be an activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                });
        // A forced dialog gets no cancel button, and setCancelable(false) above keeps Back and
        // outside taps from closing it.
        if (!force) {
            builder.setNegativeButton(R.string.取消, null);
        }
        builder.show();
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Uses the shorter side, so a 200x100 source gives a 100x100 output; the source is
        // centred, so its x offset is (100-200)/2 = -50 and the overflow is cropped.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws an opaque circle first; SRC_IN then keeps the picture's pixels only where that
        // circle lies, which leaves the corners of the ARGB_8888 output transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /**
     * Appends the stack trace to crash.log in the app's files dir.
     */
    public static void saveCrashInfo2File(Throwable e) {
        // The file is opened in append mode, so entries build up across crashes, each headed by
        // the current date; any failure while writing is swallowed, so logging a crash never
        // throws.
        e.printStackTrace();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(BaseApplication.context.getFilesDir(), "crash.log"), true))) {
            writer.println(new java.util.Date());
            e.printStackTrace(writer);
        } catch (Exception ignored) {
        }
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when called again within 500 ms.
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        // Updated even when the tap is judged fast, so taps arriving 400 ms apart keep returning
        // true for as long as they continue.
        lastClickTime = now;
        return fast;
    }

    public static boolean isHasNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a null active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Navigation to the point in the Gaode app; false when the app isn't installed.
     */
    public static boolean getGaoDeMapUri(Context context, String lat, String lng, String address) {
        if (!MainActivity.isAvilible(context, "com.autonavi.minimap")) {
            return false;
        }
        // Latitude and longitude go into the URI as given; only the address is URI-encoded.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng
                + "&dname=" + Uri.encode(address) + "&dev=0&t=0"));
        // setPackage pins the intent to that one app, so no chooser appears and no other handler
        // can take it.
        intent.setPackage("com.autonavi.minimap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Route from one point to the other (both BD-09) in the Baidu app; false when it isn't installed.
     */
    public static boolean getBaiduMapUri(Context context, String fromLat, String fromLng, String toLat, String toLng, String address) {
        if (!MainActivity.isAvilible(context, "com.baidu.BaiduMap")) {
            return false;
        }
        // Both points go in as "lat,lng" and coord_type declares them BD-09, so GCJ-02 points have
        // to pass through gaoDeToBaidu first.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=" + fromLat + "," + fromLng
                + "&destination=latlng:" + toLat + "," + toLng + "|name:" + Uri.encode(address) + "&coord_type=bd09ll&mode=riding"));
        intent.setPackage("com.baidu.BaiduMap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * GCJ-02 (Gaode) to BD-09 (Baidu): {lat, lng}.
     */
    public static double[] gaoDeToBaidu(double lat, double lng) {
        // Converts the point to polar form (radius z, angle theta), nudges both by small terms
        // taken from sin and cos of the coordinates scaled by xPi, converts back and adds fixed
        // offsets. Inside, lng acts as x and lat as y, while the returned array puts lat first.
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static void goChatPage(Context context, Items item) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    public static void LoadRoundPicture(Context context, String url, ImageView imageView) {
        // The Glide load is cropped to a circle through GlideCircleTransform, which calls
        // toRoundBitmap.
        Glide.with(context).load(url).transform(new GlideCircleTransform(context)).into(imageView);
    }
}
