/*
 * Robolectric tests for the order history screen and its filter page, driven through ShopServer.
 * Each test queues a reply for the order list request, acts on views, then waits with idleUntil
 * until the sent forms and shown lists match. The first test follows a picked day, and then a
 * filter result, into the list requests and the shown list. The second walks the filter page's
 * confirm checks and the result the page returns. The helpers build list items, find sent list
 * forms by status and search view trees.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.shbstaff.activity.HistoryOrderActivity;
import com.dorronor.shbstaff.activity.HistoryOrderFileterActivity;
import com.dorronor.shbstaff.adapter.BaseRvAdapter;

import cn.aigestudio.datepicker.views.DatePicker;

import com.dorronor.shbstaff.model.Data;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

/** The history pages, its date and its filter. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Clears the server's queued replies and sent forms, then stores a user whose staff_id of 1
     * matches the one in every item the list replies carry.
     */
    @Before
    public void setUp() throws Exception {
        ShopServer.reset();
        Data user = new Data();
        user.staff_id = "1";
        Hawk.put("user", user);
    }

    /**
     * Builds one finished delivery order as JSON. day_num is the id without its first two
     * characters, so item("1007") has day_num "07". The id needs at least two characters or
     * substring throws.
     */
    private static String item(String id) {
        return "{\"order_id\":\"" + id + "\",\"type\":\"waimai\",\"from\":\"waimai\",\"order_status\":\"8\",\"order_status_label\":\"已完成\","
                + "\"staff_id\":\"1\",\"shop_name\":\"甜品屋\",\"o_addr\":\"甜品屋\",\"addr\":\"望江西路9号\",\"mobile\":\"13900000004\","
                + "\"day_num\":\"" + id.substring(2) + "\",\"staff_amount\":\"4.50\",\"juli_qidian\":\"1.2km\",\"juli_zhongdian\":\"800m\","
                + "\"juli_quancheng\":\"2.0km\",\"dateline\":\"1700000000\",\"expect_time\":\"1700003600\",\"refund_status\":\"0\","
                + "\"aide_order_status\":\"0\",\"is_paidan\":\"0\",\"paidan_difftime\":\"0\",\"pei_time\":\"0\",\"show_phone\":\"1\",\"show_receipt_code\":\"0\"}";
    }

    /**
     * Sets the reply for the list request. With no ids the items array is empty, which the lists
     * show as their empty view.
     */
    private static void list(String... ids) {
        ShopServer.reply("staff/order/index", "{\"count_obj\":{},\"items\":[" + String.join(",", ids) + "]}");
    }

    /**
     * Walks the sent forms from newest to oldest and returns the latest list request whose JSON
     * data carries the given status. Returns null if no such request has been sent yet.
     */
    private static Map<String, String> lastList(int status) {
        for (int i = ShopServer.sent.size() - 1; i >= 0; i--) {
            Map<String, String> form = ShopServer.sent.get(i);
            if ("staff/order/index".equals(form.get("API")) && form.get("data").contains("\"status\":" + status)) return form;
        }
        return null;
    }

    /**
     * Depth-first search from root for the first view of the given type. A null text matches any
     * such view; otherwise the view is cast to TextView, so type must be a TextView kind whenever
     * text is given.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pickedDateAndFilterReachTheShownList() {
        // Both ids answer the first load, so the first page's adapter reaches two items.
        list(item("1007"), item("1009"));
        HistoryOrderActivity activity = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
        // Fragment 0 is the page shown first, and its list is the one watched through the whole
        // test.
        RecyclerView completed = activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rvList);
        ShopServer.idleUntil(() -> completed.getAdapter().getItemCount() == 2);

        // a day from the picker goes to both pages (the day has no orders)
        list();
        // Opens the date picker from the header. The DatePicker is found by type inside the
        // dialog's window, then the cell reading 15 is tapped.
        activity.findViewById(R.id.ll_select_date).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class, null);
        find(picker, TextView.class, "15").performClick();
        // Waits until both the status 5 and the status 4 requests carry a date ending in -15.
        ShopServer.idleUntil(() -> lastList(5) != null && lastList(5).get("data").contains("-15\"")
                && lastList(4) != null && lastList(4).get("data").contains("-15\"")
                // the shown page has its reply and has finished refreshing, so the filter's refresh isn't dropped
                && completed.getAdapter().getItemViewType(0) == BaseRvAdapter.VIEW_TYPE_EMPTY);
        // Calendar.MONTH counts from zero, so in March this is 3 and the header reads "3-15" with
        // no zero padding. The sent date uses the same form with the year in front.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(month + "-15", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        assertTrue(lastList(4).get("data").contains("\"date\":\"" + Calendar.getInstance().get(Calendar.YEAR) + "-" + month + "-15\""));
        // Picking a day also closes the dialog.
        assertFalse(dialog.isShowing());

        // the filter page's result reaches the page shown, which reloads with it
        list(item("1007"));
        activity.findViewById(R.id.iv_select).performClick();
        // The filter page is started for a result, and the test hands back a result with an order
        // number, as that page would.
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HistoryOrderFileterActivity.class.getName(), filter.getComponent().getClassName());
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("orderNum", "1007"));
        // One item shown as a normal row means the shown page reloaded with the filter's reply,
        // not the empty one from the date step.
        ShopServer.idleUntil(() -> completed.getAdapter().getItemCount() == 1 && completed.getAdapter().getItemViewType(0) == BaseRvAdapter.VIEW_TYPE_NORMAL);
        String sent = lastList(4).get("data");
        // The filter's request carries the order number and no date, so the filter result replaces
        // the day picked earlier.
        assertTrue(sent, sent.contains("\"orderNum\":\"1007\"") && !sent.contains("date"));
    }

    /** Clicks once the main looper has run (the bound click listeners take one click per frame). */
    private static void click(Activity page, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(id).performClick();
    }

    /**
     * updateDate takes a zero-based month, so 2 is March and day 10 shows as 2024-03-10. The final
     * idle lets the picked date reach the page before the next step.
     */
    private static void pick(int id, HistoryOrderFileterActivity page, int day) {
        click(page, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2024, 2, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null once the page finishes, meaning the condition passed; otherwise it returns the
     * latest toast, which holds the refusal.
     */
    private static String confirm(HistoryOrderFileterActivity page) {
        click(page, R.id.tv_confirm);
        return page.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void filterChecksItsOneCondition() {
        HistoryOrderFileterActivity page = Robolectric.buildActivity(HistoryOrderFileterActivity.class).setup().get();
        // Each confirm below fails one check in turn: nothing chosen, the order number field
        // focused but empty, a start without an end, and an end before the start.
        assertEquals("请选择筛选条件", confirm(page));
        page.findViewById(R.id.et_search_order_num).requestFocus();
        assertEquals("请输入单号", confirm(page));
        pick(R.id.tv_start_time, page, 10);
        assertEquals("2024-03-10", ((TextView) page.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("请选择时间", confirm(page));
        pick(R.id.tv_end_time, page, 9);
        assertEquals("结束时间要大于开始时间", confirm(page));
        // Tapping the month option and then reset leaves no condition, so the next confirm refuses
        // as at the start.
        click(page, R.id.tv_month);
        click(page, R.id.tv_reset);
        assertEquals("请选择筛选条件", confirm(page));
        // The same start and end day passes, so an end equal to the start is allowed.
        pick(R.id.tv_start_time, page, 10);
        pick(R.id.tv_end_time, page, 10);
        assertEquals(null, confirm(page));
        // clear() zeroes every field, so start is midnight of 2024-03-10 in the default time zone.
        // The end, one day later, is midnight of 03-11, so the range covers the whole end day.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, 2, 10);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(start + "_" + day.getTimeInMillis(), shadowOf(page).getResultIntent().getStringExtra("start_EndTime"));

        // A fresh page, so the week option is checked on its own.
        page = Robolectric.buildActivity(HistoryOrderFileterActivity.class).setup().get();
        click(page, R.id.tv_week);
        assertEquals(null, confirm(page));
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("week", result.getStringExtra("dealTime"));
        // A quick option returns dealTime only, with no time range.
        assertEquals(null, result.getStringExtra("start_EndTime"));
    }
}
