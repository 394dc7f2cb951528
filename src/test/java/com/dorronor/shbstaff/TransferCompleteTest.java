/*
 * Exercises order transfer and delivery completion on the assign list against ShopServer, reusing
 * OrderListTest's helpers to reply with one order and find its buttons. Transfer goes either to
 * another rider, picked in SelectTargetActivity and confirmed, or back to dispatch through
 * ChangeOrderReasonActivity, which requires a reason. Completion posts to the finished API; the
 * reply's is_forced and the order's receipt-code flag decide whether a forced-completion prompt or
 * a code dialog follows. Every dialog click is followed by an idle of the main looper so the work
 * it posts runs.
 */
package com.dorronor.shbstaff;

import static com.dorronor.shbstaff.OrderListTest.button;
import static com.dorronor.shbstaff.OrderListTest.list;
import static com.dorronor.shbstaff.OrderListTest.order;
import static com.dorronor.shbstaff.OrderListTest.replyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dorronor.shbstaff.activity.ChangeOrderReasonActivity;
import com.dorronor.shbstaff.activity.OrderListActivity;
import com.dorronor.shbstaff.activity.SelectTargetActivity;
import com.dorronor.shbstaff.fragment.Assign;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.widget.BaseApplication;
import com.dorronor.shbstaff.widget.ZhuanpaiTypeDialog;
import com.orhanobut.hawk.Hawk;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The transfer and the delivery completion. */
@RunWith(RobolectricTestRunner.class)
public class TransferCompleteTest {

    /**
     * API names, matched against the form's API field by ShopServer.last and count.
     */
    static final String FINISHED = "staff/order/finished";
    static final String TRANSFER = "staff/order/transfer";

    @Before
    public void setUp() throws Exception {
        ShopServer.reset();
        Api.TOKEN = "t1";
        // The cached user has staff id "7", the same value the tests pass to order as its third
        // argument.
        Data me = new Data();
        me.staff_id = "7";
        Hawk.put("user", me);
        // the host's player needs to be told the sound files are playable media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Replies to the list API with the one given order, opens the list with the Assign fragment,
     * and waits until that single row is laid out.
     */
    private FragmentActivity listOf(String item) {
        replyList("", item);
        FragmentActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                OrderListActivity.Companion.buildIntent(RuntimeEnvironment.getApplication(), new Assign())).setup().get();
        ShopServer.idleUntil(() -> list(activity, Assign.class).getChildCount() == 1);
        return activity;
    }

    /**
     * Clicks OK on the newest AlertDialog, then idles the main looper so the click's follow-up,
     * such as a request or a new dialog, starts.
     */
    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void transferToAnotherRider() {
        FragmentActivity activity = listOf(order("2001", "1", "7", "waimai", "waimai", ""));
        button(list(activity, Assign.class), "申请转派").performClick();
        Dialog type = ShadowDialog.getLatestDialog();
        assertTrue(type instanceof ZhuanpaiTypeDialog);
        // The rider option of the transfer-type dialog opens the rider picker with a plain start,
        // not one for a result.
        type.findViewById(R.id.ll_staff).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectTargetActivity.class.getName(), pick.getComponent().getClassName());

        ShopServer.reply("staff/order/rider", "{\"items\":[{\"staff_id\":\"8\",\"name\":\"李四\",\"mobile\":\"13900000008\"}]}");
        Activity select = Robolectric.buildActivity(SelectTargetActivity.class, pick).setup().get();
        ListView riders = select.findViewById(R.id.lv_rider);
        ShopServer.idleUntil(() -> riders.getAdapter() != null && riders.getAdapter().getCount() == 1);
        // Each rider row reads name, two spaces, then mobile.
        assertEquals("李四  13900000008", riders.getAdapter().getItem(0));
        // Picking a rider only asks for confirmation; the transfer is sent after the positive
        // click.
        riders.performItemClick(null, 0, 0);
        positive();
        ShopServer.idleUntil(select::isFinishing);
        String sent = ShopServer.last(TRANSFER).get("data");
        // The transfer form carries the order and the chosen rider's staff_id "8".
        assertTrue(sent, sent.contains("\"order_id\":\"2001\"") && sent.contains("\"staff_id\":\"8\""));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
    }

    @Test
    public void transferToDispatchNeedsAReason() {
        Activity reason = Robolectric.buildActivity(ChangeOrderReasonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeOrderReasonActivity.class).putExtra("shippingId", "2002")).setup().get();
        // With an empty reason the screen refuses before any request; settle gives a request sent
        // by mistake time to show up.
        reason.findViewById(R.id.tv_reason_submit).performClick();
        ShopServer.settle();
        assertEquals("请填写转派理由", ShadowToast.getTextOfLatestToast());
        assertNull(ShopServer.last(TRANSFER));

        ((EditText) reason.findViewById(R.id.et_reason)).setText("车坏了");
        reason.findViewById(R.id.tv_reason_submit).performClick();
        ShopServer.idleUntil(reason::isFinishing);
        String sent = ShopServer.last(TRANSFER).get("data");
        // A transfer to dispatch carries the order and the reason but no staff_id, which sets it
        // apart from the rider transfer.
        assertTrue(sent, sent.contains("\"order_id\":\"2002\"") && sent.contains("车坏了") && !sent.contains("staff_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
    }

    @Test
    public void completeWithPickUpCodeRefreshesTheList() {
        // The extra field sets show_receipt_code "1", so a code dialog follows the confirm dialog.
        FragmentActivity activity = listOf(order("3001", "3", "7", "song", "paotui", ",\"show_receipt_code\":\"1\""));
        ShopServer.reply(FINISHED, "{\"is_forced\":\"0\",\"order_id\":\"3001\"}");
        // The count of list loads so far; a higher count later means the list was refreshed after
        // completion.
        long loads = ShopServer.count(OrderListTest.INDEX);
        button(list(activity, Assign.class), "确认送达").performClick();
        positive();
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.et_code)).setText("8888");
        code.findViewById(R.id.tv_confirm).performClick();
        ShopServer.idleUntil(() -> ShopServer.count(OrderListTest.INDEX) > loads);
        Map<String, String> sent = ShopServer.last(FINISHED);
        // The typed code and is_forced "0" go out together in the finished form.
        assertTrue(sent.get("data"), sent.get("data").contains("\"code\":\"8888\"") && sent.get("data").contains("\"is_forced\":\"0\""));
        assertEquals("完成配送", ShadowToast.getTextOfLatestToast());
        // Completion also starts the app's shared media player.
        assertTrue(BaseApplication.InitMediaPlayer().isPlaying());
    }

    @Test
    public void farFromTheCustomerOffersForcedCompletion() {
        FragmentActivity activity = listOf(order("3002", "3", "7", "waimai", "waimai", ""));
        // A reply with is_forced "1" makes the app ask whether to force completion instead of
        // finishing.
        ShopServer.reply(FINISHED, "{\"is_forced\":\"1\",\"order_id\":\"3002\"}");
        button(list(activity, Assign.class), "确认送达").performClick();
        positive();
        // Checks the view type first, because the latest dialog may still be the earlier one,
        // which has no TextView message.
        ShopServer.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                && "当前距用户较远".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // The first attempt went out unforced and, since this order has no receipt-code flag,
        // without a code.
        assertTrue(ShopServer.last(FINISHED).get("data").contains("\"is_forced\":\"0\""));
        assertFalse(ShopServer.last(FINISHED).get("data").contains("\"code\""));

        // Trace: the first request sent is_forced "0" and got "1" back, so the prompt appeared;
        // confirming resends with is_forced "1", and this reply of "0" completes the delivery.
        ShopServer.reply(FINISHED, "{\"is_forced\":\"0\",\"order_id\":\"3002\"}");
        positive();
        ShopServer.idleUntil(() -> "完成配送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShopServer.last(FINISHED).get("data").contains("\"is_forced\":\"1\""));
    }
}
