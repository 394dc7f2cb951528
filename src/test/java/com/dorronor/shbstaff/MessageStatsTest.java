/*
 * Drives the message and statistics screens under Robolectric against ShopServer, which serves the
 * canned reply set for each API path. Each test sets its replies first, because the screen sends
 * its request while it is being set up. It then builds the activity and idles until a view shows
 * the result. The message screen binds MyMsgLooperService, so the shadow application is handed
 * that service's binder before the screen starts, and the service's delayed callback is reached by
 * advancing the main looper's clock. Server refusals are checked through the latest toast.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.shbstaff.activity.MessageActivity;
import com.dorronor.shbstaff.activity.TongJiActivity;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.service.MyMsgLooperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The messages and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsTest {

    @Before
    public void setUp() throws Exception {
        // Reset before each test so replies and recorded requests from one test cannot leak into
        // the next; the token makes requests go out as a signed-in staff member.
        ShopServer.reset();
        Api.TOKEN = "t1";
    }

    /** The host binds the service the screen asks for. */
    private static Application bindableService() {
        // Robolectric connects bindService only to a binder registered for that intent, so the
        // service is built and its onBind result is registered with the shadow application. The
        // application is returned so a test can later read its unbound connections.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyMsgLooperService.class);
        IBinder binder = Robolectric.buildService(MyMsgLooperService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, MyMsgLooperService.class), binder);
        return app;
    }

    @Test
    public void messagesListedAndReloadedWhenTheServiceCallsBack() {
        // One item with a total count of 1, so exactly one row should show this shop name and
        // message text.
        ShopServer.reply(Api.MSG_WECHAT_LIST, "{\"items\":[{\"shop_title\":\"老街面馆\",\"content_format\":\"订单1001已出餐\","
                + "\"dateline_label\":\"05-01 12:00\",\"shop_logo\":\"\"}],\"total_count\":\"1\"}");
        Application app = bindableService();
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity m = c.get();
        RecyclerView list = m.findViewById(R.id.rv_message);
        // The reply is handled asynchronously, so the test idles until row 0 is bound instead of
        // asserting at once.
        ShopServer.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("老街面馆", ((TextView) item.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("订单1001已出餐", ((TextView) item.findViewById(R.id.tvMsg)).getText().toString());
        // With one item the empty placeholder stays hidden.
        assertEquals(View.GONE, m.findViewById(R.id.tv_message_empty).getVisibility());

        // 30 s later the service calls back and the list is loaded again, now empty
        ShopServer.reply(Api.MSG_WECHAT_LIST, "{\"items\":[],\"total_count\":\"0\"}");
        // 31 seconds, one past the period, so the delayed callback has surely run and the next
        // request gets the empty reply set just above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ShopServer.idleUntil(() -> m.findViewById(R.id.tv_message_empty).getVisibility() == View.VISIBLE);
        // The reload replaces the old rows rather than appending, so the count falls from 1 to 0.
        assertEquals(0, list.getAdapter().getItemCount());

        // Destroying the activity must release its one connection to the service, so exactly one
        // unbound connection is expected.
        c.destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void statisticsShowTheRidersFigures() {
        // The eight figures arrive as strings, and the screen puts them into one text through the
        // w_tongji format resource.
        ShopServer.reply("staff/account/tongji", "{\"today_orders\":\"1\",\"today_save\":\"6.00\",\"week_orders\":\"2\","
                + "\"week_save\":\"10.50\",\"month_orders\":\"3\",\"month_save\":\"15.00\",\"total_orders\":\"9\",\"total_save\":\"52.00\"}");
        TongJiActivity t = Robolectric.buildActivity(TongJiActivity.class).setup().get();
        TextView figures = t.findViewById(R.id.tv_tongji);
        ShopServer.idleUntil(() -> figures.length() > 0);
        // The expected text uses the same format string, so the check is on argument order (today,
        // week, month, total) and not on wording.
        assertEquals(t.getString(R.string.w_tongji, "1", "6.00", "2", "10.50", "3", "15.00", "9", "52.00"),
                figures.getText().toString());
        // Proves the screen really requested this API rather than showing text from elsewhere.
        assertNotNull(ShopServer.last("staff/account/tongji"));
    }

    @Test
    public void serverRefusalsShowTheirMessage() {
        // Code 1 with a message and null data is a refusal: the message goes to a toast and the
        // list stays empty, so the placeholder shows.
        ShopServer.reply(Api.MSG_WECHAT_LIST, "1", "暂无权限", "null");
        bindableService();
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ShopServer.idleUntil(() -> "暂无权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_message_empty).getVisibility());
        // The statistics screen handles its refusal the same way and leaves the figures text
        // empty.
        ShopServer.reply("staff/account/tongji", "1", "统计暂不可用", "null");
        TongJiActivity t = Robolectric.buildActivity(TongJiActivity.class).setup().get();
        ShopServer.idleUntil(() -> "统计暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((TextView) t.findViewById(R.id.tv_tongji)).length());
    }
}
