/*
 * Robolectric tests that drive the app from outside its screens. ShopServer records the requests
 * and serves the replies each test queues; the tests send broadcasts, location fixes and pushes,
 * or step services through their lifecycle, then check requests, notifications, started intents,
 * dialogs, sound, speech and toasts. setUp resets the server and sets a token before each test.
 * fix and push wrap the location and push inputs and then let the server's pending work settle.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.dorronor.shbstaff.activity.LockScreenActivity;
import com.dorronor.shbstaff.activity.MainActivity;
import com.dorronor.shbstaff.activity.OrderDetailActivity;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Global;
import com.dorronor.shbstaff.service.KeepAliveService;
import com.dorronor.shbstaff.service.RegisterService;
import com.dorronor.shbstaff.service.RequestOrderService;
import com.dorronor.shbstaff.utils.CommonUtilsKt;
import com.dorronor.shbstaff.widget.BaseApplication;
import com.orhanobut.hawk.Hawk;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The background services, push, and the event tags reaching their subscribers. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Robolectric gives each test a fresh application, so shadow state such as queued started
     * intents does not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShopServer.reset();
        // Set directly, so requests go out as a logged-in user without going through the login
        // screen.
        Api.TOKEN = "t1";
        MainScreenTest.account("0");
        // Every media source reports a 1000 ms duration and no preparation delay, so the alert
        // sound can start playing in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void fix(double lat, double lng) {
        // Advances the main looper's clock by 3 s and runs whatever was scheduled in that time, so
        // consecutive fixes are 3 s apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Stamps the fix with the current time on both the wall clock and the elapsed-realtime
        // clock.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        ShopServer.settle();
    }

    private Dialog push(String alert, String extras) {
        // setPackage keeps the broadcast within the app; ALERT carries the text, and EXTRA carries
        // a JSON string with the type and the order id.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.EXTRA", extras));
        ShopServer.settle();
        // The dialog shown most recently; push checks that it shows the alert text in wd_message,
        // the field CallDialog.setMessage fills.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(alert, ((TextView) dialog.findViewById(R.id.wd_message)).getText().toString());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void orderServiceReportsPositionAndNewOrdersRefreshTheGrabList() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the grab list's first request; the loop below then drains the queue of started
        // services, one per pass of its empty body, so the KeepAliveService check only sees what
        // the order service starts.
        ShopServer.idleUntil(() -> ShopServer.count("staff/order/index") > 0);
        while (shadowOf(app).getNextStartedService() != null) ;

        // A static flag, set before create so its value does not depend on earlier tests in the
        // same JVM.
        RequestOrderService.isFirst = true;
        RequestOrderService service = Robolectric.buildService(RequestOrderService.class).create().get();
        assertEquals(app.getString(R.string.工作中),
                shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.text").toString());
        // Creating the order service also starts KeepAliveService.
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Queued before the first fix. The asserts show that the first fix sends no position2
        // request and the second one does.
        ShopServer.reply("staff/entry/position2", "{\"new_order\":\"2\",\"dateline\":\"1700000000\"}");
        fix(30.1, 120.1);
        assertEquals(null, ShopServer.last("staff/entry/position2"));
        long lists = ShopServer.count("staff/order/index");
        fix(30.2, 120.2);
        // The exact JSON also pins the key order lng, lat and shows that no dateline is sent yet.
        assertEquals("{\"lng\":120.2,\"lat\":30.2}", ShopServer.last("staff/entry/position2").get("data"));
        // the "new_order" event reaches the grab tab, which reloads its list
        ShopServer.idleUntil(() -> ShopServer.count("staff/order/index") > lists);
        // A reply with new_order also makes the service send the android.ijh.NEW_ORDER broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "android.ijh.NEW_ORDER".equals(i.getAction())));
        fix(30.3, 120.3);
        // The third fix sends back the reply's dateline 1700000000 as a number.
        assertTrue(ShopServer.last("staff/entry/position2").get("data").contains("\"dateline\":1700000000"));
    }

    @Test
    public void keepAliveShowsOnePixelWhileScreenIsOff() {
        // started twice (as each start of the order service does): still one screen per screen-off
        Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1).startCommand(0, 2);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Two starts still give exactly one LockScreenActivity per screen-off; the second
        // getNextStartedActivity returns null.
        Intent onePixel = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), onePixel.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, onePixel).setup().get();
        // Screen-on finishes the one-pixel activity started at screen-off.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void pushRegistersThenUrgePushAlertsAndOpensOrderDetail() {
        // With is_first_enter false, this is the same call BaseApplication.onCreate makes on a
        // later start.
        Hawk.put("is_first_enter", false);
        CommonUtilsKt.initThirdLibrary(app);
        shadowOf(Looper.getMainLooper()).idle();
        String id = JPushInterface.getRegistrationID(app);
        assertEquals(id, Api.registrationID);
        // The id reaches Hawk only once RegisterService runs, so the test starts the queued
        // service intent itself.
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(RegisterService.class.getName(), register.getComponent().getClassName());
        Robolectric.buildService(RegisterService.class, register).create().startCommand(0, 1);
        assertEquals(id, Hawk.get("register_id"));

        // With speech on, the push is also read aloud; idleUntil waits for the spoken text rather
        // than checking it at once.
        Global.speech = true;
        Dialog dialog = push("用户催单了", "{\"type\":\"cuiOrder\",\"order_id\":\"88\",\"from\":\"waimai\"}");
        assertEquals(app.getString(R.string.用户正在催单), text(dialog, R.id.wd_title));
        // The shared player from BaseApplication plays the alert sound; the media info set in
        // setUp lets it start.
        assertTrue(BaseApplication.InitMediaPlayer().isPlaying());
        ShopServer.idleUntil(() -> "用户催单了".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));

        dialog.findViewById(R.id.wd_positive).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent detail;
        // Confirming opens MainActivity, which in turn opens the order detail; the loop skips
        // every other started intent, including those without a component.
        do {
            detail = shadowOf(app).getNextStartedActivity();
        } while (detail.getComponent() == null || !detail.getComponent().getClassName().equals(OrderDetailActivity.class.getName()));
        // The push's order_id arrives as the orderId extra.
        assertEquals("88", detail.getStringExtra("orderId"));
    }

    @Test
    public void newOrderAndDispatchPushDialogs() {
        Dialog dialog = push("有新订单", "{\"type\":\"newOrder\",\"order_id\":\"7\"}");
        // Kept so the test can later check that the next push shuts this engine down.
        TextToSpeech firstSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(app.getString(R.string.骑手来单啦), text(dialog, R.id.wd_title));
        dialog.findViewById(R.id.wd_positive).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The push type is handed to MainActivity as the type extra.
        assertEquals("newOrder", main.getStringExtra("type"));

        // a dispatched order: accepting it grabs it and opens the pick-up tab
        ShopServer.reply("staff/waimai/order/qiang", "{}");
        // Queued before the push, so the grab request gets an empty JSON reply.
        dialog = push("系统派单", "{\"type\":\"paiOrder\",\"order_id\":\"9\"}");
        assertEquals(app.getString(R.string.系统派单), text(dialog, R.id.wd_title));
        // the first push's speech engine is let go when the next push brings its own
        assertTrue(shadowOf(firstSpeech).isShutdown());
        // For a dispatched order the positive button reads 接单.
        assertEquals(app.getString(R.string.接单), text(dialog, R.id.wd_positive));
        dialog.findViewById(R.id.wd_positive).performClick();
        ShopServer.idleUntil(() -> app.getString(R.string.抢单成功2).equals(ShadowToast.getTextOfLatestToast()));
        // The grab request sends only the order id.
        assertEquals("{\"order_id\":\"9\"}", ShopServer.last("staff/waimai/order/qiang").get("data"));
        // A successful grab opens MainActivity with the type paiOrder.
        assertEquals("paiOrder", shadowOf(app).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void networkEventsReachTheMainScreen() {
        // The first account request marks MainActivity's startup loading as done before
        // connectivity changes.
        View main = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        ShopServer.idleUntil(() -> ShopServer.count("staff/account/index") > 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isHasNet is false, so BaseApplication's receiver posts
        // no_net and the main screen shows its no_net view.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShopServer.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_net).getVisibility());

        // Reconnecting posts network_connected; the main screen then makes a new account/index
        // request and hides the no_net view.
        long before = ShopServer.count("staff/account/index");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShopServer.idleUntil(() -> ShopServer.count("staff/account/index") > before);
        assertEquals(View.GONE, main.findViewById(R.id.no_net).getVisibility());
    }
}
