/*
 * Sets up the process once: onCreate publishes the application context in a static field used by
 * code that has no activity, initialises Hawk before anything reads from it, gives one CookieJar
 * to both the OkHttpFinal and OkGo clients, and restores the login and feature switches into Api
 * and Global. A connectivity receiver turns network changes into EventBus posts. A MediaPlayer and
 * an overlay CallDialog are created lazily and kept in static fields for the life of the process.
 */
package com.dorronor.shbstaff.widget;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.WindowManager;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;

import com.dorronor.map_proxy.MapUtil;
import com.dorronor.shbstaff.BuildConfig;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Global;
import com.dorronor.shbstaff.utils.CommonUtilsKt;
import com.dorronor.shbstaff.utils.Utils;
import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The application: sets up the libraries, reads the stored login and settings back, and posts
 * "network_connected" / "no_net" when the connection comes or goes.
 */
public class BaseApplication extends Application {
    /**
     * Assigned at the start of onCreate and null before it, so static callers such as
     * Utils.goLogin and InintConfirmDialog depend on onCreate having run.
     */
    public static Context context;
    /**
     * Built once when the class loads, from the build's version name and the device's Android
     * release.
     */
    public static String useAgent = "STAFF/" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + ")";
    /**
     * The last Set-Cookie seen by HttpUtils.
     */
    public static String cookieStore;

    private static MediaPlayer mediaPlayer;
    private static CallDialog confirmDialog;

    /**
     * The cookies of this run, shared by every HTTP client of the app.
     */
    private static final CookieJar cookieJar = new CookieJar() {
        // Kept only in memory, so cookies are lost when the process ends; the methods are
        // synchronized because OkHttp calls the jar from its network threads.
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            // A new cookie first removes any stored cookie with the same name, domain and path;
            // two responses that set the same such cookie leave only the later one.
            for (Cookie cookie : list) {
                for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                // Expired cookies are pruned the first time any request loads cookies after their
                // expiry time.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Must run before the Hawk.get calls below.
        Hawk.init(this).build();
        Logger.addLogAdapter(new AndroidLogAdapter());
        OkHttpFinal.getInstance().init(new OkHttpFinalConfiguration.Builder().setCookieJar(cookieJar).build());
        OkGo.getInstance().init(this).setOkHttpClient(new OkHttpClient.Builder().cookieJar(cookieJar).build());
        MapUtil.init(this);
        // preInitThirdLibrary runs on every start; initThirdLibrary runs only once the stored
        // "is_first_enter" flag is false, and a missing flag counts as true, so on a fresh install
        // the second step does not run here.
        CommonUtilsKt.preInitThirdLibrary(this);
        if (!Hawk.get("is_first_enter", true)) {
            CommonUtilsKt.initThirdLibrary(this);
        }
        // Empty defaults mean there is no stored login; Utils.goLogin resets both token values the
        // same way.
        Api.TOKEN = Hawk.get("token", "");
        Api.FROM = Hawk.get("from", "");
        Global.vibrator = Hawk.get("vibrator", false);
        Global.speech = Hawk.get("speech", false);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Skips the sticky CONNECTIVITY_ACTION delivered at registration, so events are
                // posted only for changes after the app has started.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                // Both events post the value true; subscribers tell them apart only by their tag.
                if (Utils.isHasNet(c)) {
                    EventBus.getDefault().post(true, "network_connected");
                } else {
                    EventBus.getDefault().post(true, "no_net");
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getContext() {
        return context;
    }

    public static CookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * The one player for the app's sounds.
     */
    public static MediaPlayer InitMediaPlayer() {
        // Created on the first call; later calls return the same instance in whatever state the
        // previous caller left it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * The one order dialog shown over other apps from a push; IsNullInintConfirmDialog drops it so
     * the next call makes a new one.
     */
    public static CallDialog InintConfirmDialog() {
        // The dialog is built on the application context rather than an activity, so its window
        // uses an overlay type: TYPE_APPLICATION_OVERLAY from Android 8.0, TYPE_SYSTEM_ALERT
        // before. Showing it needs the permission that PermissionsUtils.canUseOverlays checks.
        if (confirmDialog == null) {
            confirmDialog = new CallDialog(context);
            confirmDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        return confirmDialog;
    }

    public static void IsNullInintConfirmDialog() {
        // Only drops the reference; a dialog still on screen is not dismissed by this call.
        confirmDialog = null;
    }
}
