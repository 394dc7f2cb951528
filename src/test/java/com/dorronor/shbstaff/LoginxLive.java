package com.dorronor.shbstaff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorronor.shbstaff.activity.NewLoginActivity;
import com.dorronor.shbstaff.activity.ProtocolActivity;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.widget.BaseApplication;
import com.orhanobut.hawk.Hawk;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Scratch: J2/J3 against the python stand-in (deleted after use). */
@RunWith(RobolectricTestRunner.class)
public class LoginxLive {
    static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
          "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    static void click(Activity a, int id) { a.findViewById(id).performClick(); ShopServer.settle(); }

    static String smsFor(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("/tmp/loginx/server.log"));
        String code = null;
        for (String l : lines) if (l.startsWith("SMS to " + mobile)) code = l.substring(l.length() - 6);
        return code;
    }

    @Test
    public void live101() throws Exception {
        System.setProperty("shop.api", "http://127.0.0.1:8097/");
        Api.TOKEN = "stale";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.dorronor.shbstaff.activity.ChangeOrderReasonActivity.class).putExtra("shippingId", "1");
        Activity a = Robolectric.buildActivity(com.dorronor.shbstaff.activity.ChangeOrderReasonActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.et_reason)).setText("x");
        click(a, R.id.tv_reason_submit);
        ShopServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        System.out.println("LIVE101 " + shadowOf(a).getNextStartedActivity().getComponent() + " " + ShadowToast.getTextOfLatestToast() + " token=" + Api.TOKEN);
    }
}
