/*
 * Tests the order lists, the order operations and the buttons each order gets. order and replyList
 * build staff/order/index replies. list finds the OrderFragment whose list_type argument is of a
 * given class and lays out its RecyclerView at a fixed size so that rows exist. buttons, button
 * and collect read texts from the first row and the tab bar. The tests cover the main screen's
 * tabs and counts, grabbing and calling from a list, a list whose view is rebuilt, a failed reply
 * arriving after its view is gone, and OrderOperatorHelper's rules for which buttons an order
 * gets.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.shbstaff.activity.MainActivity;
import com.dorronor.shbstaff.activity.OrderListActivity;
import com.dorronor.shbstaff.fragment.Assign;
import com.dorronor.shbstaff.fragment.OrderCompleteFragment;
import com.dorronor.shbstaff.fragment.OrderFragment;
import com.dorronor.shbstaff.fragment.WaitReceive;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.utils.OrderOperatorHelper;
import com.dorronor.shbstaff.viewmodel.OrderListViewModel;
import com.dorronor.shbstaff.widget.CountdownButton;
import com.orhanobut.hawk.Hawk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The order lists, the order operations, and the buttons each order gets. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * Path of the order list API, used both to set replies and to read recorded requests.
     */
    static final String INDEX = "staff/order/index";

    @Before
    public void setUp() throws Exception {
        ShopServer.reset();
        Api.TOKEN = "t1";
        // Staff 7 is the signed-in user; orders with staff_id 7 are the user's, and staff_id 0
        // means not taken.
        Data me = new Data();
        me.staff_id = "7";
        Hawk.put("user", me);
    }

    /** One order as staff/order/index lists it. */
    static String order(String id, String status, String staffId, String type, String from, String extra) {
        // day_num equals the id, so order 1001 shows #1001. A default show_receipt_code of 0 is
        // added only when extra lacks one, so the key never appears twice. extra must start with a
        // comma.
        return "{\"order_id\":\"" + id + "\",\"day_num\":\"" + id + "\",\"order_status\":\"" + status
                + "\",\"staff_id\":\"" + staffId + "\",\"type\":\"" + type + "\",\"from\":\"" + from
                + "\",\"aide_order_status\":\"0\",\"refund_status\":\"0\",\"is_paidan\":\"0\",\"staff_amount\":\"5.00\","
                + "\"mobile\":\"13900000001\",\"show_phone\":\"1\",\"addr\":\"A路1号\",\"o_addr\":\"B路2号\",\"juli_qidian\":\"1.2km\",\"juli_zhongdian\":\"800m\""
                + (extra.contains("show_receipt_code") ? "" : ",\"show_receipt_code\":\"0\"") + extra + "}";
    }

    static void replyList(String counts, String... items) {
        // total_count is the number of items passed; counts is the raw inside of count_obj and may
        // be empty.
        ShopServer.reply(INDEX, "{\"count_obj\":{" + counts + "},\"items\":[" + String.join(",", items) + "],\"total_count\":\"" + items.length + "\"}");
    }

    static RecyclerView list(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment that currently has a view is used, so a detached fragment is skipped
            // until it is attached again.
            if (f instanceof OrderFragment && type.isInstance(f.getArguments().getSerializable("list_type")) && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.rvList);
                // Measuring exactly 1080 by 4000 and laying out makes the RecyclerView create its
                // row children, which getChildAt then reads.
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 4000);
                return rv;
            }
        }
        // Null when no matching fragment has a view yet, so callers poll it inside idleUntil.
        return null;
    }

    /** The texts of the buttons of the list's first row. */
    static List<String> buttons(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        // Reads only row 0, so the list must already have a laid-out row.
        LinearLayout box = rv.getChildAt(0).findViewById(R.id.ll_btn_container);
        for (int i = 0; i < box.getChildCount(); i++) {
            texts.add(((TextView) box.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Walks the view tree depth first and collects every TextView's text in order; other leaf
     * views add nothing.
     */
    static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static Button button(RecyclerView rv, String text) {
        // Every child of the button box is treated as a Button; a missing text fails the test and
        // names the text.
        LinearLayout box = rv.getChildAt(0).findViewById(R.id.ll_btn_container);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (((Button) box.getChildAt(i)).getText().toString().equals(text)) {
                return (Button) box.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void mainScreenShowsTabsWithCountsAndOrders() {
        ShopServer.reply("staff/account/index", "{\"staff_id\":\"7\",\"status\":\"1\",\"name\":\"王\",\"mobile\":\"13800000000\","
                + "\"verify\":{\"verify\":\"1\"},\"staff_level\":{\"title\":\"\"}}");
        // Counts: 1 to grab, 4 to complete, 2 assigned, 0 transferred; the zero hides the transfer
        // shortcut and the 2 appears in the assigned label.
        replyList("\"wait_qiang\":\"1\",\"wait_pei\":\"0\",\"wait_complete\":\"4\",\"assign\":\"2\",\"transfer\":\"0\"",
                order("1001", "0", "0", "waimai", "waimai", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView assigned = main.findViewById(R.id.tv_assigned);
        // Waits for both the account reply, which shows the assigned shortcut, and the list
        // fragment's view.
        ShopServer.idleUntil(() -> assigned.getVisibility() == View.VISIBLE && list(main, WaitReceive.class) != null);
        assertEquals("指派单(2)", assigned.getText().toString());
        assertEquals(View.GONE, main.<View>findViewById(R.id.tv_transfer).getVisibility());
        ShopServer.idleUntil(() -> list(main, WaitReceive.class).getChildCount() == 1);
        RecyclerView rv = list(main, WaitReceive.class);
        assertEquals("#1001", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals(List.of("抢单"), buttons(rv));
        // The first load asks for page 1.
        assertTrue(ShopServer.last(INDEX).get("data").contains("\"page\":1"));
        // the tabs carry the counts (badges above zero only)
        List<String> tabs = new ArrayList<>();
        collect(main.findViewById(R.id.mi_indicator), tabs);
        // No tab text is "0", so a zero count adds no badge.
        assertTrue(tabs.toString(), tabs.containsAll(List.of("待抢单", "1", "待完成", "4")) && !tabs.contains("0"));

        // the assigned shortcut opens its list
        assigned.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        // The list type object itself travels as the serializable extra "type".
        assertTrue(next.getSerializableExtra("type") instanceof Assign);
    }

    @Test
    public void grabAndCallCustomerFromTheList() {
        replyList("", order("1001", "0", "0", "waimai", "waimai", ""));
        ShopServer.reply("staff/order/private_number", "{\"mobile\":\"17000000009\"}");
        FragmentActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                OrderListActivity.Companion.buildIntent(RuntimeEnvironment.getApplication(), new Assign())).setup().get();
        ShopServer.idleUntil(() -> list(activity, Assign.class).getChildCount() == 1);
        // Requests sent so far, so the wait below can tell when the grab and the reload after it
        // have both gone out.
        int loads = ShopServer.sent.size();

        button(list(activity, Assign.class), "抢单").performClick();
        ShopServer.idleUntil(() -> ShopServer.sent.size() >= loads + 2);
        assertTrue(ShopServer.last("staff/order/qiang").get("data").contains("\"order_id\":\"1001\""));
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        // the list reloads after a successful operation
        assertNotNull(ShopServer.last(INDEX));
        // The last request recorded is the index reload, so it came after the grab.
        assertEquals(INDEX, ShopServer.sent.get(ShopServer.sent.size() - 1).get("API"));

        // the customer's phone icon asks for the private number and opens the dialer with it
        ShopServer.idleUntil(() -> list(activity, Assign.class).getChildCount() == 1);
        list(activity, Assign.class).getChildAt(0).findViewById(R.id.iv_call_bottom).performClick();
        // Waits for any recorded activity start, then checks it is a dial intent with the private
        // number from the reply rather than the order's own mobile.
        ShopServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:17000000009", dial.getDataString());
    }

    @Test
    public void recreatedListViewShowsEachPageOnceAndItsOldRowsStopTicking() throws Exception {
        // taken and at the shop: the shop can still be called, as no chat is offered
        String taken = order("1001", "2", "7", "waimai", "waimai", ",\"o_mobile\":\"055100000001\",\"expect_time\":\""
                + (System.currentTimeMillis() / 1000 + 3600) + "\"");
        replyList("", taken);
        FragmentActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                OrderListActivity.Companion.buildIntent(RuntimeEnvironment.getApplication(), new Assign())).setup().get();
        ShopServer.idleUntil(() -> list(activity, Assign.class).getChildCount() == 1);
        // A row from the first view, kept to check after the rebuild that nothing updates it any
        // more.
        View oldRow = list(activity, Assign.class).getChildAt(0);
        assertEquals(View.VISIBLE, oldRow.findViewById(R.id.iv_call_top).getVisibility());

        // the pager or back stack takes the list's view away and builds it again
        OrderFragment fragment = (OrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Detaching and then attaching destroys the fragment's view and builds a new one, while
        // the fragment and its view model stay.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ShopServer.idleUntil(() -> list(activity, Assign.class).getChildCount() == 1);
        TextView oldLabel = oldRow.findViewById(R.id.tv_order_status);
        String shown = oldLabel.getText().toString();
        // More than a second of wall-clock time and two seconds of looper time pass, enough for
        // any timer on the old row to have redrawn its label.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, oldLabel.getText().toString());

        replyList("", order("1002", "2", "7", "waimai", "waimai", ""));
        // Page 2 through the same view model; the rebuilt list must add the new order once, two
        // items in all, with no copy from a second observer.
        ViewModelProviders.of(fragment).get(OrderListViewModel.class).requestOrderList(2, new Assign().getStatus(), Map.of());
        ShopServer.idleUntil(() -> list(activity, Assign.class).getAdapter().getItemCount() > 1);
        // Settling lets any second delivery arrive before the count is checked.
        ShopServer.settle();
        assertEquals(2, list(activity, Assign.class).getAdapter().getItemCount());
    }

    @Test
    public void runOrderListOutlivesAFailedReplyThatArrivesAfterItsView() throws Exception {
        // Code 1 makes the run-order list request fail.
        ShopServer.reply("staff/paotui/order/index", "1", "失败", "{}");
        // A bare FragmentActivity hosts the fragment, so only this fragment's request is involved.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderCompleteFragment fragment = new OrderCompleteFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the refresh that resuming starts sends the request
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 500 times 20 ms, about 10 seconds, because the request is sent off the main
        // thread.
        for (int i = 0; i < 500 && ShopServer.count("staff/paotui/order/index") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, ShopServer.count("staff/paotui/order/index"));
        // The fragment is removed before the failed reply is handled; that reply must then arrive
        // with no view and leave the test running.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        ShopServer.settle();
        assertNull(fragment.getView());
    }

    private static List<String> texts(int status, String staffId, int aide, String isPaiDan, int refund, String from, String type, String receipt) {
        // Runs OrderOperatorHelper.getButtonList for one order, with a time one minute ahead, and
        // returns the button texts in order.
        List<String> texts = new ArrayList<>();
        for (Button b : OrderOperatorHelper.INSTANCE.getButtonList(RuntimeEnvironment.getApplication(), "1", status, staffId, aide,
                System.currentTimeMillis() + 60000, isPaiDan, refund, from, type, null, receipt)) {
            // the countdown fills its text once attached; its tag is the operator it runs
            texts.add(b instanceof CountdownButton ? "倒计时" + b.getTag().getClass().getSimpleName() : b.getText().toString());
        }
        return texts;
    }

    @Test
    public void buttonsFollowTheOrderStatus() {
        // finished, cancelled or refunding orders get none
        assertEquals(List.of(), texts(4, "7", 0, "0", 0, "waimai", "waimai", "0"));
        assertEquals(List.of(), texts(1, "7", 0, "0", 2, "waimai", "waimai", "0"));
        // not taken: grab
        assertEquals(List.of("抢单"), texts(0, "0", 0, "0", 0, "waimai", "waimai", "0"));
        // assigned to me: refuse, and accept with its countdown
        assertEquals(List.of("拒接", "倒计时Receive"), texts(1, "7", 0, "1", 0, "waimai", "waimai", "0"));
        // my transfer under way: cancel it
        assertEquals(List.of("转派取消", "转派中"), texts(2, "7", 2, "0", 0, "waimai", "waimai", "0"));
        // taken: transfer, then at shop / bought / took / start delivery by source and type
        assertEquals(List.of("申请转派", "我已到店"), texts(2, "7", 0, "0", 0, "waimai", "waimai", "0"));
        // For status 1 the second button depends on from and type: paotui with mai, paotui with
        // song, or waimai; status 2 waimai gives the at-shop button instead.
        assertEquals(List.of("申请转派", "已购买"), texts(1, "7", 0, "0", 0, "paotui", "mai", "0"));
        assertEquals(List.of("申请转派", "已取件"), texts(1, "7", 0, "0", 0, "paotui", "song", "0"));
        assertEquals(List.of("申请转派", "开始配送"), texts(1, "7", 0, "0", 0, "waimai", "waimai", "0"));
        // delivering: transfer, confirm delivered
        assertEquals(List.of("申请转派", "确认送达"), texts(3, "7", 0, "0", 0, "waimai", "waimai", "0"));
    }
}
