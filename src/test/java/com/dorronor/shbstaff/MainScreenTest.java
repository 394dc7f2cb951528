/*
 * Robolectric tests for the main screen and the settings screen. They cover showing the account,
 * going to work, drawer rows, push intents, Back, an expired login, the reminder, logout, the
 * notification permission dialog, the rest rows and the speech setting. ShopServer gives each
 * request its queued reply, and account() queues the account reply with a chosen work status;
 * status 1 is queued before every test. The started helpers drain the application's started
 * intents, so each check sees only screens opened since the last drain.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorronor.shbstaff.activity.MainActivity;
import com.dorronor.shbstaff.activity.NewLoginActivity;
import com.dorronor.shbstaff.activity.OrderDetailActivity;
import com.dorronor.shbstaff.activity.SettingActivity;
import com.dorronor.shbstaff.activity.WhatSpeechActivity;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Global;
import com.dorronor.shbstaff.service.RequestOrderService;
import com.dorronor.shbstaff.widget.DownloadTTSDialog;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The main screen and the settings. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Started screens and services are read from this application's shadow, so they are seen
     * whichever activity started them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShopServer.reset();
        Api.TOKEN = "t1";
        account("1");
    }

    /**
     * Queues the account reply. status is the work status, which picks the on-work or off-work
     * layout: 0 off and 1 on, as the tests show. The reply also carries the rank and rest links
     * the rows open.
     */
    static void account(String status) {
        ShopServer.reply("staff/account/index", "{\"name\":\"张三\",\"mobile\":\"13800000001\",\"face\":\"\",\"status\":\"" + status
                + "\",\"verify\":{\"verify\":\"0\"},\"staff_level\":{\"title\":\"金牌骑手\"},\"rank_url\":\"http://rank.test/\","
                + "\"from\":\"staff\",\"rest_label\":\"小休中\",\"rest_status\":\"3\",\"rest_url\":\"http://rest.test/\"}");
    }

    /**
     * Pops every pending started intent, so a second call returns only those started in between.
     */
    private List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            list.add(i);
        }
        return list;
    }

    /**
     * Drains all pending intents and returns the first one for the given screen, or null. The
     * other intents are dropped with it.
     */
    private Intent started(Class<?> screen) {
        for (Intent i : started()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShopServer.settle();
    }

    @Test
    public void mainShowsAccountAndStartsWork() {
        // Off work first, so the off-work layout shows before the tap.
        account("0");
        // a two-digit major version is newer than 9.3
        ShopServer.reply("magic/appver", "{\"apk_staff_version\":\"10.0\",\"apk_staff_intro\":\"新功能\",\"apk_staff_download\":\"http://dl.test/a.apk\",\"apk_staff_force_update\":\"0\"}");
        View main = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        ShopServer.idleUntil(() -> "张三".equals(text(main, R.id.user_name)));
        assertEquals("13800000001", text(main, R.id.user_phone));
        assertEquals("金牌骑手", text(main, R.id.tv_type));
        assertEquals(app.getString(R.string.请耐心等待哦), text(main, R.id.is_verify));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_off_work).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_order).getVisibility());
        // The newer version opens an update dialog whose message is the intro text.
        ShopServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("新功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        while (shadowOf(app).getNextStartedService() != null) ;
        // The services started during setup were drained above, so the next started service is the
        // one going to work starts. The account then answers 1 for the reload after the status
        // change.
        account("1");
        click(main, R.id.btn_to_work);
        // The layout switches once the account reloads with status 1.
        ShopServer.idleUntil(() -> main.findViewById(R.id.layout_order).getVisibility() == View.VISIBLE);
        assertEquals("{\"status\":1}", ShopServer.last("staff/account/set_status").get("data"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_off_work).getVisibility());
        assertEquals(RequestOrderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mainRoutesDrawerPushIntentsBackAndExpiredLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View main = activity.getWindow().getDecorView();
        ShopServer.idleUntil(() -> "张三".equals(text(main, R.id.user_name)));
        // Drops the screens opened during setup.
        started();

        // the money row opens the shop's staff page through the setting; the rank row the rank page the account named
        RecyclerView drawer = main.findViewById(R.id.manager_list);
        // The drawer list only creates its rows on layout, so it is measured and laid out by hand
        // before rows 0 and 4 can be found and clicked.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 600, 1200);
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first row's url is the shop.api system property with "staff" appended.
        assertEquals(System.getProperty("shop.api") + "staff", started(WhatSpeechActivity.class).getStringExtra("url"));
        drawer.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("http://rank.test/", started(WhatSpeechActivity.class).getStringExtra("url"));

        // a paiOrder push shows the pick-up tab; the detail flag opens the order detail
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("type", "paiOrder"));
        // Tab 1 of the pager is the pick-up tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        // The detail intent carries an order id and a type, and the main screen passes the id on
        // to the order detail screen.
        controller.newIntent(MainActivity.getToOrderDetailIntent(app, "88", "waimai"));
        assertEquals("88", started(OrderDetailActivity.class).getStringExtra("orderId"));

        // Back goes home, the screen stays
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The home intent shows the app was sent to the background instead of finishing.
        assertTrue(started().get(0).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        // the account answering 101 sends the rider to login
        ShopServer.reply("staff/account/index", "101", "登录已失效", "{}");
        // Pausing and resuming loads the account again. The 101 reply clears Api.TOKEN and the
        // stored token before the login screen opens, and settle lets that screen start.
        controller.pause().resume();
        ShopServer.idleUntil(() -> "".equals(Api.TOKEN));
        ShopServer.settle();
        assertTrue(started(NewLoginActivity.class) != null);
        assertNull(Hawk.get("token"));
    }

    @Test
    public void settingsStopOrdersAndLogOut() {
        // Built first so a main screen exists when the settings change the reminder.
        Robolectric.buildActivity(MainActivity.class).setup();
        View setting = Robolectric.buildActivity(SettingActivity.class).setup().get().getWindow().getDecorView();
        ToggleButton remind = setting.findViewById(R.id.remind);
        // The reminder toggle shows on once the account reply with status 1 has arrived.
        ShopServer.idleUntil(remind::isChecked);
        assertEquals(app.getString(R.string.工作), text(setting, R.id.work_status));
        assertEquals("小休中", text(setting, R.id.tv_xiaoxiu));

        // reminder off: the server is told and the main screen stops the order service
        account("0");
        // account("0") was queued first, so the reload after the tap sees the off status.
        click(setting, R.id.remind);
        assertEquals("{\"status\":0}", ShopServer.last("staff/account/set_work_status").get("data"));
        assertEquals(RequestOrderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(Hawk.get("remind", true));
        // no vibration without the reminder
        click(setting, R.id.vibrator);
        assertFalse(((ToggleButton) setting.findViewById(R.id.vibrator)).isChecked());
        assertFalse(Global.vibrator);

        // check update from settings: already the latest
        ShopServer.reply("magic/appver", "{\"apk_staff_version\":\"1.0\"}");
        // Version 1.0 is not newer than the app's own version, so only the up-to-date toast
        // appears.
        click(setting, R.id.check_update);
        ShopServer.idleUntil(() -> app.getString(R.string.当前已是最新版本).equals(ShadowToast.getTextOfLatestToast()));

        // Drains earlier screens so the login screen found later is the one logout opened.
        started();
        // A stored token, so the logout's clearing of it can be seen.
        Hawk.put("token", "t1");
        click(setting, R.id.exit_login);
        // Logout asks first, and tip_positive confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        ShopServer.idleUntil(() -> ShopServer.last("staff/entry/logout") != null);
        ShopServer.settle();
        assertTrue(started(NewLoginActivity.class) != null);
        assertEquals("", Api.TOKEN);
        assertNull(Hawk.get("token"));
    }

    @Test
    public void closedNotificationsAskForTheNotificationPermission() {
        // Overlays are allowed and posting notifications is set to ignored. Notifications
        // therefore count as closed, and the dialog checked below is the notification one.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_POST_NOTIFICATION,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // alertTitle is the AppCompat alert dialog's title view.
        assertEquals(app.getString(R.string.请开启通知权限),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void restRowsOpenTheirPagesOnceTheAccountHasArrived() {
        // A failing account reply, code 1 with a message, leaves the rest links unknown, so
        // tapping the rest rows opens nothing.
        ShopServer.reply("staff/account/index", "1", "失败", "{}");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        View setting = controller.get().getWindow().getDecorView();
        ShopServer.settle();
        started();
        click(setting, R.id.rl_xiaoxiu);
        click(setting, R.id.rl_xiaoxiu_record);
        assertTrue(started().isEmpty());

        account("1");
        // Pausing and resuming loads the account again, this time with the rest link.
        controller.pause().resume();
        ShopServer.idleUntil(() -> "小休中".equals(text(setting, R.id.tv_xiaoxiu)));
        click(setting, R.id.rl_xiaoxiu);
        assertEquals("http://rest.test/", started(WhatSpeechActivity.class).getStringExtra("url"));
    }

    @Test
    public void speechIsStoredOnlyWhenChineseIsUsable() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View setting = activity.getWindow().getDecorView();
        ToggleButton speech = setting.findViewById(R.id.speech);
        // The first pass runs without a usable Chinese voice and the second with one. The locale
        // is added only in the second pass and stays added for the rest of the test.
        for (boolean usable : new boolean[]{false, true}) {
            if (usable) {
                ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
            }
            click(setting, R.id.speech);
            // The shadow does not run init by itself, so the test calls onInit with success. After
            // that the screen asks for the voice data check.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
            // The check reports the voice data present. The toggle and the stored flag then follow
            // whether Chinese is available.
            shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
            assertEquals(usable, speech.isChecked());
            assertEquals(usable, Hawk.get("speech", false));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Without Chinese, the download dialog is shown instead.
            assertEquals(!usable, dialog instanceof DownloadTTSDialog && dialog.isShowing());
            if (dialog != null) {
                // Dismissed so this dialog does not count as showing in the next pass.
                dialog.dismiss();
            }
        }
        // Global.speech is true after the usable pass.
        assertTrue(Global.speech);
    }
}
