/*
 * Checks the fields every order API request carries and what an expired session does.
 * orderListForm opens the order list once and returns the form ShopServer recorded for
 * staff/order/index, then clears the record so the next call captures only its own request. The
 * error test submits a transfer reason twice: code 1 only shows its message, while code 101 clears
 * the token in Api and in Hawk, opens NewLoginActivity and finishes the screen.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorronor.shbstaff.activity.ChangeOrderReasonActivity;
import com.dorronor.shbstaff.activity.NewLoginActivity;
import com.dorronor.shbstaff.activity.OrderListActivity;
import com.dorronor.shbstaff.fragment.Assign;
import com.dorronor.shbstaff.model.Api;
import com.orhanobut.hawk.Hawk;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The common fields the order API's interceptor adds, and the login an expired token leads to. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    @Before
    public void setUp() throws Exception {
        ShopServer.reset();
        // Every test opens the order list, so an empty reply for its index API is set up front.
        ShopServer.reply("staff/order/index", "{\"items\":[],\"count_obj\":{}}");
        Api.TOKEN = "tk1";
    }

    private static Map<String, String> orderListForm() {
        // The Assign list type; its request carries status 6 in the data JSON, as asserted below.
        Intent intent = OrderListActivity.Companion.buildIntent(RuntimeEnvironment.getApplication(), new Assign());
        Robolectric.buildActivity(OrderListActivity.class, intent).setup();
        // The request goes out asynchronously, so wait until ShopServer has recorded it.
        ShopServer.idleUntil(() -> ShopServer.last("staff/order/index") != null);
        Map<String, String> form = ShopServer.last("staff/order/index");
        // Clearing the record lets a second call in the same test find its own request rather than
        // this one.
        ShopServer.sent.clear();
        return form;
    }

    @Test
    public void interceptorAddsClientFieldsToTheForm() {
        // With an empty registration ID, REGISTER_ID is left out of the form altogether.
        Api.registrationID = "";
        Map<String, String> form = orderListForm();
        assertEquals("STAFF", form.get("CLIENT_API"));
        assertEquals("ANDROID", form.get("CLIENT_OS"));
        assertEquals(Api.CITY_ID, form.get("CITY_ID"));
        assertEquals("tk1", form.get("TOKEN"));
        assertEquals(Api.CLIENT_VER, form.get("CLIENT_VER"));
        assertTrue(form.get("data").contains("\"status\":6"));
        assertFalse(form.containsKey("REGISTER_ID"));

        // A non-empty ID is sent as REGISTER_ID; it is reset afterwards because Api.registrationID
        // is static and shared with other tests.
        Api.registrationID = "rid7";
        assertEquals("rid7", orderListForm().get("REGISTER_ID"));
        Api.registrationID = "";
    }

    @Test
    public void error101SendsToLoginOtherErrorsOnlyShowTheMessage() {
        // The token is also stored in Hawk, so the 101 case can check that both copies are
        // cleared.
        Hawk.put("token", "tk1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeOrderReasonActivity.class).putExtra("shippingId", "o1");
        ChangeOrderReasonActivity screen = Robolectric.buildActivity(ChangeOrderReasonActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_reason)).setText("太远");

        // Code 1 is an ordinary error: a toast only, no new screen, and the token is kept.
        ShopServer.reply(Api.API_STAFF_ZHUANPAI, "1", "订单不可转派", "null");
        screen.findViewById(R.id.tv_reason_submit).performClick();
        ShopServer.idleUntil(() -> "订单不可转派".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("tk1", Api.TOKEN);

        // Code 101 ends the session: the token is wiped, login opens and this screen finishes with
        // RESULT_CANCELED.
        ShopServer.reply(Api.API_STAFF_ZHUANPAI, "101", "登录已失效", "null");
        screen.findViewById(R.id.tv_reason_submit).performClick();
        // peek leaves the intent in place so the next line can take it with
        // getNextStartedActivity.
        ShopServer.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Api.TOKEN);
        assertNull(Hawk.get("token"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
