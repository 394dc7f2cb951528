/*
 * Robolectric tests for the agreement screen, the SMS login, the login's input checks and the
 * links on the login screen, with ShopServer queuing the reply each request gets. setUp clears the
 * token and the page links held in Api, so each test starts logged out and without links until the
 * privacy reply arrives. Helpers click and then let ShopServer settle, set field text, and pop the
 * next started screen's class name.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorronor.shbstaff.activity.MainActivity;
import com.dorronor.shbstaff.activity.NewLoginActivity;
import com.dorronor.shbstaff.activity.ProtocolActivity;
import com.dorronor.shbstaff.activity.RegisterActivity;
import com.dorronor.shbstaff.activity.UpdatePasswordActivity;
import com.dorronor.shbstaff.activity.WhatSpeechActivity;
import com.dorronor.shbstaff.model.Api;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The agreement, the login, the web pages, and the login's input checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Reply for the privacy request. The protocol and privacy_protocol links are the same URL,
     * which both the agreement screen and the login's agreement link load.
     */
    private static final String PAGES = "{\"protocol\":\"http://h/page/protocol\",\"privacy_policy\":\"http://h/page/privacy\","
            + "\"privacy_protocol\":\"http://h/page/protocol\",\"privacy_protocol_content\":\"c\"}";

    @Before
    public void setUp() throws Exception {
        ShopServer.reset();
        ShopServer.reply("magic/privacy", PAGES);
        // Api holds these in static fields, so without this reset a value from an earlier test
        // would carry over.
        Api.TOKEN = "";
        Api.protocol = null;
        Api.privacy_policy = null;
    }

    /**
     * Settling after the click lets any request the click sent get its reply before the test
     * checks.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShopServer.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Removes the intent it reads, so each started screen is checked once. Null means nothing more
     * was started.
     */
    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void agreementLoadsPageConfirmOpensLoginCancelCloses() {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        WebView page = protocol.findViewById(R.id.p_content);
        // The agreement's WebView loads the protocol link from the privacy reply.
        ShopServer.idleUntil(() -> "http://h/page/protocol".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("配送骑手用户隐私协议", ((TextView) protocol.findViewById(R.id.p_title)).getText().toString());
        click(protocol, R.id.b_confirm);
        // Confirming stores is_first_enter as false. Hawk.get returns the default true only when
        // the key is absent.
        assertFalse(Hawk.get("is_first_enter", true));
        assertEquals(NewLoginActivity.class.getName(), nextStarted(protocol));
        assertTrue(protocol.isFinishing());

        // Deleted so the cancel case starts with the key absent, showing that cancel leaves it
        // unset.
        Hawk.delete("is_first_enter");
        ProtocolActivity cancelled = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        click(cancelled, R.id.b_cancel);
        assertTrue(cancelled.isFinishing());
        assertNull(nextStarted(cancelled));
        assertTrue(Hawk.get("is_first_enter", true));
    }

    @Test
    public void smsCodeWithImageCodeThenLoginOpensMainScreen() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(login, R.id.cet_phone, "13812345678");
        // the server asks for an image code first
        ShopServer.reply("magic/sendsms", "{\"sms_code\":\"1\"}");
        // An sms_code of 1 makes the tap open the image code popup and send a verify request; the
        // wait below checks for both.
        click(login, R.id.tv_send_sms);
        ShopServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && ShopServer.last("magic/verify") != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.ImagecodeEd)).setText("4821");
        // The second send answers 0, which counts as success and starts the resend countdown.
        ShopServer.reply("magic/sendsms", "{\"sms_code\":\"0\"}");
        popup.getContentView().findViewById(R.id.trueButton).performClick();
        TextView send = login.findViewById(R.id.tv_send_sms);
        ShopServer.idleUntil(() -> send.getText().toString().endsWith("秒后重发"));
        assertEquals("验证码获取成功", ShadowToast.getTextOfLatestToast());
        // The resent request carries the phone number and the image code typed into the popup.
        assertEquals("{\"mobile\":\"13812345678\",\"img_code\":\"4821\"}", ShopServer.last("magic/sendsms").get("data"));
        // during the countdown a tap sends nothing
        int sent = ShopServer.sent.size();
        click(login, R.id.tv_send_sms);
        assertEquals(sent, ShopServer.sent.size());

        // Login needs the phone, an SMS code and the ticked agreement; the refusal test shows the
        // order of these checks.
        type(login, R.id.cet_sms, "123456");
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        ShopServer.reply("staff/entry/loginbymobile", "{\"token\":\"tk9\",\"from\":\"staff\",\"name\":\"Li\"}");
        click(login, R.id.btn_login);
        // Waits on the started screen, since the login reply may be handled after the click's
        // settle.
        ShopServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        assertTrue(ShopServer.last("staff/entry/loginbymobile").get("data").contains("\"sms_code\":\"123456\""));
        // The token is kept in both Hawk and Api.TOKEN, and the from value in Hawk.
        assertEquals("tk9", Hawk.get("token"));
        assertEquals("tk9", Api.TOKEN);
        assertEquals("staff", Hawk.get("from"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesEmptyOrBadPhoneEmptyCodeAndUntickedAgreement() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Each tap below fails one check in turn: an empty phone, a number starting with 12, an
        // empty SMS code, then the unticked agreement.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.cet_phone, "12812345678");
        click(login, R.id.btn_login);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        // The SMS button makes the same phone check before sending anything.
        click(login, R.id.tv_send_sms);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.cet_phone, "13812345678");
        click(login, R.id.btn_login);
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.cet_sms, "123456");
        click(login, R.id.btn_login);
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        // None of the refusals sent a request.
        assertNull(ShopServer.last("magic/sendsms"));
        assertNull(ShopServer.last("staff/entry/loginbymobile"));
    }

    @Test
    public void loginLinksOpenPagesAndPasswordToggles() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // The links come from the privacy reply, so the test waits until Api.protocol is set
        // before tapping them.
        ShopServer.idleUntil(() -> Api.protocol != null);
        EditText password = login.findViewById(R.id.cet_passwd);
        // The eye icon flips the password field between visible and hidden input types on each
        // tap.
        click(login, R.id.iv_express);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, R.id.iv_express);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        click(login, R.id.tv_forget_pwd);
        assertEquals(UpdatePasswordActivity.class.getName(), nextStarted(login));
        click(login, R.id.tv_enter);
        assertEquals(RegisterActivity.class.getName(), nextStarted(login));
        click(login, R.id.p_yinsi);
        // The privacy link passes its URL in the url extra.
        assertEquals("http://h/page/privacy", shadowOf(login).getNextStartedActivity().getStringExtra("url"));

        // the agreement link's page shows in the web page screen; back closes it
        click(login, R.id.p_protocol);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WhatSpeechActivity.class.getName(), intent.getComponent().getClassName());
        // The web screen is built from the very intent the login started, so it loads the url
        // extra it was given.
        WhatSpeechActivity web = Robolectric.buildActivity(WhatSpeechActivity.class, intent).setup().get();
        assertEquals("http://h/page/protocol", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(web, R.id.title_back);
        assertTrue(web.isFinishing());
    }
}
