package com.dorronor.shbstaff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorronor.shbstaff.activity.LauncherActivity;
import com.dorronor.shbstaff.activity.NewLoginActivity;
import com.dorronor.shbstaff.activity.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start (not one of the tests): launches the manifest's launcher activity in Robolectric, follows it to the
 * screen it opens, runs the main looper while the replies of the server (-Dshop.api) arrive, and prints what the
 * screen shows. With -Dstart.mobile=N and -Dstart.sms=LOG (the server's console saved to a file) it goes on: it
 * confirms the agreement, logs in with the SMS code the server printed, and prints the main screen.
 * Run: mvn -q test -Dtest=AppStart -Dshop.api=http://127.0.0.1:8090/ [-Dstart.mobile=... -Dstart.sms=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String mobile = System.getProperty("start.mobile", "");
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        while (true) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("opens " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle(3000);
            if (activity instanceof ProtocolActivity && !mobile.isEmpty()) {
                activity.findViewById(R.id.b_confirm).performClick();
            } else if (activity instanceof NewLoginActivity && !mobile.isEmpty()) {
                ((TextView) activity.findViewById(R.id.cet_phone)).setText(mobile);
                activity.findViewById(R.id.tv_send_sms).performClick();
                idle(2000);
                ((TextView) activity.findViewById(R.id.cet_sms)).setText(smsCode(mobile));
                ((CheckBox) activity.findViewById(R.id.cb_check)).setChecked(true);
                activity.findViewById(R.id.btn_login).performClick();
                idle(3000);
            } else {
                break;
            }
        }
        print(activity.getWindow().getDecorView(), "");
    }

    /** The last code the server printed for the mobile ("SMS to N: code"). */
    private static String smsCode(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("start.sms")), StandardCharsets.UTF_8);
        String code = "";
        for (String line : lines) {
            if (line.startsWith("SMS to " + mobile + ": ")) {
                code = line.substring(line.indexOf(": ") + 2).trim();
            }
        }
        return code;
    }

    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof WebView) {
            System.out.println(indent + "page " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
