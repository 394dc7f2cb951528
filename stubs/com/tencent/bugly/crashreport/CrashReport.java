// Stand-in for Bugly's CrashReport (host: the crash-report service can't be reached here); logs what it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "init " + appId + (debug ? " (debug)" : ""));
    }

    public static void postCatchedException(Throwable t) {
        Log.e("CrashReport", "caught exception", t);
    }
}
