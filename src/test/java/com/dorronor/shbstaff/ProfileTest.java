/*
 * Drives the staff account screens under Robolectric against ShopServer, which answers each API
 * with a canned reply and records the forms the app posts. Each test builds a screen, waits for
 * replies with ShopServer.idleUntil or settle, then checks the shown rows and the last form sent
 * for an API. Screens opened for a result are chained by hand: the test reads the next started
 * intent, builds that activity from it, and feeds its result code and intent back through
 * receiveResult. setUp must run first, since it resets the server and the static token, intro and
 * cached user that the screens read.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorronor.shbstaff.activity.BaseDataActivity;
import com.dorronor.shbstaff.activity.RegisterActivity;
import com.dorronor.shbstaff.activity.SetBankActivity;
import com.dorronor.shbstaff.activity.SetIdentityActivity;
import com.dorronor.shbstaff.activity.UpdateIntroActivity;
import com.dorronor.shbstaff.activity.UpdateMobileActivity;
import com.dorronor.shbstaff.activity.UpdateNameActivity;
import com.dorronor.shbstaff.activity.UpdatePasswordActivity;
import com.dorronor.shbstaff.activity.UserManagerActivity;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.model.Global;
import com.dorronor.shbstaff.model.Verify;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectorActivity;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile, the basic data, and the checks of the account edit screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Account reply template: the first argument fills verify.verify, and the second fills
     * account_info.account_name and, through %2$s, accountName too. So format(ACCOUNT, "2", "")
     * gives verify "2" and both account-name fields empty.
     */
    private static final String ACCOUNT = "{\"name\":\"张三\",\"mobile\":\"13800000001\",\"face\":\"\",\"sex\":\"1\","
            + "\"verify\":{\"verify\":\"%s\"},\"group\":{\"group_name\":\"一组\"},\"staff_level\":{\"title\":\"金牌\"},"
            + "\"account_info\":{\"account_name\":\"%s\"},\"accountName\":\"%2$s\"}";

    @Before
    public void setUp() throws Exception {
        // Clears the replies and recorded forms of earlier tests; without it last() could return a
        // form another test sent.
        ShopServer.reset();
        Api.TOKEN = "t1";
        // A static field survives between tests in the same JVM, so it is cleared before each one.
        Global.intro = null;
        // what the main screen cached when it loaded the account
        Hawk.put("user", new Gson().fromJson(String.format(ACCOUNT, "2", ""), Data.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Parses the "data" field of the newest form sent with the API as JSON. If nothing was sent
     * for that API, last returns null and this throws instead of giving an assertion message.
     */
    private static JSONObject sent(String api) throws Exception {
        return new JSONObject(ShopServer.last(api).get("data"));
    }

    /**
     * The popup most recently shown anywhere in the app, as tracked by Robolectric's shadow
     * application.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Opens basic data with the face, name and mobile as extras and a Verify carrying the given
     * code; with "1" the name row is disabled, with "0" it opens the name editor.
     */
    private static BaseDataActivity openBaseData(String verify) {
        Verify v = new Verify();
        v.verify = verify;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDataActivity.class)
                .putExtra("face", "").putExtra("name", "张三").putExtra("mobile", "13800000001").putExtra("verify", v);
        return Robolectric.buildActivity(BaseDataActivity.class, intent).setup().get();
    }

    @Test
    public void profileShowsAccountSetsSexAndRefreshesAfterBank() throws Exception {
        ShopServer.reply("staff/account/index", String.format(ACCOUNT, "2", ""));
        UserManagerActivity p = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        // The account reply arrives on an HTTP client thread, so the main looper is idled until
        // the phone row is filled before the other rows are read.
        ShopServer.idleUntil(() -> "13800000001".equals(text(p, R.id.user_phone)));
        assertEquals("张三", text(p, R.id.user_name));
        assertEquals("男", text(p, R.id.sex));
        assertEquals("未认证", text(p, R.id.identity_status));
        assertEquals("未认证", text(p, R.id.bank_status));
        assertEquals("所属配送站：一组", text(p, R.id.tv_groupInfo));

        p.findViewById(R.id.set_sex).performClick();
        // Picks the sex popup's woman option; the form sent then carries sex "2", and the row
        // changes only once the reply is handled.
        popup().getContentView().findViewById(R.id.woman).performClick();
        ShopServer.idleUntil(() -> "女".equals(text(p, R.id.sex)));
        assertEquals("2", sent("staff/account/sex").getString("sex"));

        p.findViewById(R.id.set_bank).performClick();
        IntentForResult bankIntent = shadowOf(p).getNextStartedActivityForResult();
        SetBankActivity bank = Robolectric.buildActivity(SetBankActivity.class, bankIntent.intent).setup().get();
        type(bank, R.id.et_account_title, "工商银行");
        type(bank, R.id.et_account_name, "张三");
        type(bank, R.id.et_account_number, "6222000011112222");
        // This account reply already has a non-empty account name, so the refresh that runs when
        // the bank screen's result comes back shows the bank row as certified.
        ShopServer.reply("staff/account/index", String.format(ACCOUNT, "2", "张三"));
        bank.findViewById(R.id.tv_submit).performClick();
        ShopServer.idleUntil(bank::isFinishing);
        assertEquals("6222000011112222", sent("staff/account/bank").getString("account_number"));
        // Separately built activities do not pass results to each other, so the bank screen's
        // result code and intent are handed to the profile here.
        shadowOf(p).receiveResult(bankIntent.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        ShopServer.idleUntil(() -> "已认证".equals(text(p, R.id.bank_status)));
    }

    @Test
    public void profileRowsWaitForTheAccount() {
        // nothing cached yet, and the account request fails
        Hawk.delete("user");
        // Error "1" with empty data, so the screen gets no account to fill its rows.
        ShopServer.reply("staff/account/index", "1", "失败", "{}");
        UserManagerActivity p = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        // There is no condition to wait for, so settle idles the main looper for a fixed short
        // time to let the failed reply arrive.
        ShopServer.settle();
        // With no account, the group row falls back to the placeholder string resource.
        assertEquals("所属配送站：" + p.getString(R.string.暂无所属配送站), text(p, R.id.tv_groupInfo));
        // Each of these rows needs the loaded account; with none, clicking them must start no
        // screen.
        for (int row : new int[]{R.id.user_title_layout, R.id.set_identity, R.id.update_pwd}) {
            p.findViewById(row).performClick();
            ShopServer.settle();
        }
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void basicDataUploadsAvatarPickedFromGallery() throws Exception {
        BaseDataActivity b = openBaseData("1");
        // a verified rider cannot change the name
        assertFalse(b.findViewById(R.id.set_name).isEnabled());

        // The avatar row opens a popup whose option reuses the id woman; clicking it starts the
        // picture selector for a result.
        b.findViewById(R.id.set_head).performClick();
        popup().getContentView().findViewById(R.id.woman).performClick();
        IntentForResult pick = shadowOf(b).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        // The selector in turn asks the system for content, which the test answers with a file
        // URI.
        IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Writes a few bytes to a real file so that the selector and the later upload have
        // something to read.
        File image = new File(picker.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write("face-image".getBytes());
        }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The selector finishes once it has a picked image, so its result code and intent are
        // ready to pass back.
        assertTrue(picker.isFinishing());

        shadowOf(b).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Basic data sets RESULT_OK only after the upload reply, which arrives off the main
        // thread.
        ShopServer.idleUntil(() -> shadowOf(b).getResultCode() == Activity.RESULT_OK);
        // The avatar goes out as a multipart part named face, and ShopServer stores that part's
        // body under this key.
        assertNotNull(ShopServer.last("staff/account/update_face").get("face"));
    }

    @Test
    public void nameAndMobileEditsReachBasicData() throws Exception {
        BaseDataActivity b = openBaseData("0");
        b.findViewById(R.id.set_name).performClick();
        IntentForResult edit = shadowOf(b).getNextStartedActivityForResult();
        UpdateNameActivity n = Robolectric.buildActivity(UpdateNameActivity.class, edit.intent).setup().get();
        type(n, R.id.et_name, "李雷");
        n.findViewById(R.id.tv_submit).performClick();
        ShopServer.idleUntil(n::isFinishing);
        assertEquals("李雷", sent("staff/account/update_name").getString("name"));
        // The name screen's result updates the name row at once, with no idle and no new account
        // request.
        shadowOf(b).receiveResult(edit.intent, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        assertEquals("李雷", text(b, R.id.name));
        // the profile reloads when basic data returns
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());

        // Lets any request started by the name change finish, so its reply cannot land while the
        // mobile screen is being driven.
        ShopServer.settle();
        b.findViewById(R.id.set_phone).performClick();
        edit = shadowOf(b).getNextStartedActivityForResult();
        UpdateMobileActivity m = Robolectric.buildActivity(UpdateMobileActivity.class, edit.intent).setup().get();
        type(m, R.id.et_mobile, "13900000009");
        type(m, R.id.et_sms_code, "123456");
        // a refused code keeps the screen open with the server's message
        ShopServer.reply("staff/account/update_mobile", "1", "短信验证码不正确", "null");
        m.findViewById(R.id.tv_submit).performClick();
        ShopServer.idleUntil(() -> "短信验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(m.isFinishing());
        // The success reply replaces the refusal for the same API, so the second submit goes
        // through.
        ShopServer.reply("staff/account/update_mobile", "{}");
        m.findViewById(R.id.tv_submit).performClick();
        ShopServer.idleUntil(m::isFinishing);
        shadowOf(b).receiveResult(edit.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        // The new mobile comes back in the result, and the name set earlier must stay.
        assertEquals("13900000009", text(b, R.id.phone));
        assertEquals("李雷", text(b, R.id.name));
    }

    /**
     * Submits a screen that should fail its own checks: the toast must show the given hint and the
     * screen must stay open. The calling test checks afterwards that no request went out.
     */
    private static void refused(Activity a, int hint) {
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals(a.getString(hint), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void editScreensRefuseEmptyFields() {
        // Each screen is built without extras and with empty fields, so the first field's check
        // fails.
        refused(Robolectric.buildActivity(UpdateNameActivity.class).setup().get(), R.string.acc_name_hint);
        refused(Robolectric.buildActivity(UpdateIntroActivity.class).setup().get(), R.string.acc_intro_hint);
        refused(Robolectric.buildActivity(SetBankActivity.class).setup().get(), R.string.acc_bank_title_hint);
        refused(Robolectric.buildActivity(SetIdentityActivity.class).setup().get(), R.string.acc_photo_hint);
        UpdateMobileActivity m = Robolectric.buildActivity(UpdateMobileActivity.class).setup().get();
        refused(m, R.string.acc_mobile_hint);
        // With a mobile filled in, the next refusal comes from the missing SMS code.
        type(m, R.id.et_mobile, "13900000009");
        refused(m, R.string.acc_sms_code_hint);
        // The password screen takes the phone as an extra; with the code filled in, the refusal
        // comes from the missing password.
        Intent pwd = new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class).putExtra("phone", "13800000001");
        UpdatePasswordActivity u = Robolectric.buildActivity(UpdatePasswordActivity.class, pwd).setup().get();
        type(u, R.id.et_sms_code, "123456");
        refused(u, R.string.acc_passwd_hint);
        // Register loads its city list on start. The test supplies one city and waits for the
        // spinner to hold it, so the refusal comes from the name check.
        ShopServer.reply("magic/city", "{\"items\":[{\"city_id\":\"0551\",\"city_name\":\"合肥\"}]}");
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShopServer.idleUntil(() -> ((android.widget.Spinner) r.findViewById(R.id.sp_city)).getCount() == 1);
        refused(r, R.string.acc_name_hint);
        // Gives any request the checks let through time to reach the server before the assertions.
        ShopServer.settle();
        // None of the edit or register APIs may have received a form; the API name is the message
        // if one did.
        for (String api : new String[]{"staff/account/update_name", "staff/account/update_intro", "staff/account/bank",
                "staff/account/verify", "staff/account/update_mobile", "staff/account/update_passwd", "staff/entry/register"}) {
            assertNull(api, ShopServer.last(api));
        }
    }
}
