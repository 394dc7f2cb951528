/*
 * Tests the order detail screen: its header, product baskets, timeline, income dialog, express
 * parcels, and the map fragment that draws routes from staff/order/allroute. Helpers build the
 * JSON for detail and route replies. detail always describes order 1004 for staff 1, the same
 * staff_id that setUp stores as the user, and puts the expected time one hour ahead. The map is
 * reached through the fragment tagged map and its AMap. Markers are told apart by snippet: the
 * label with a trailing dot is the pick-up end, the plain label the drop-off end.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.dorronor.gaode_map.fragment.GaodeMapFragment;
import com.dorronor.shbstaff.activity.OrderDetailActivity;
import com.dorronor.shbstaff.viewmodel.OrderDetailsViewModel;
import com.dorronor.shbstaff.widget.IncomeInfoDialog;

import com.dorronor.shbstaff.model.Data;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** The order detail, its map with the routes of staff/order/allroute. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Before
    public void setUp() throws Exception {
        ShopServer.reset();
        // The detail reply names staff 1, so storing staff 1 as the signed-in user makes every
        // order here the user's own.
        Data user = new Data();
        user.staff_id = "1";
        Hawk.put("user", user);
    }

    private static String route(String id, double oLat, double oLng, double lat, double lng) {
        // day_num_label is # followed by the id from its third character on, so 1004 gives #04 and
        // 1003 gives #03, the marker snippets the tests look for.
        return "{\"order_id\":\"" + id + "\",\"type\":\"waimai\",\"addr\":\"a\",\"o_addr\":\"o\",\"o_lat\":" + oLat
                + ",\"o_lng\":" + oLng + ",\"lat\":" + lat + ",\"lng\":" + lng + ",\"day_num_label\":\"#" + id.substring(2) + "\"}";
    }

    private static String detail(String status, String type, String extra) {
        // expect_time is one hour from now in epoch seconds. extra is appended after a comma
        // already written, so it must start with a field, not a comma.
        return "{\"order_id\":\"1004\",\"type\":\"" + type + "\",\"from\":\"waimai\",\"order_status\":\"" + status
                + "\",\"order_status_label\":\"已完成\",\"staff_id\":\"1\",\"shop_name\":\"甜品屋\",\"o_addr\":\"甜品屋\","
                + "\"addr\":\"望江西路9号\",\"contact\":\"孙女士\",\"mobile\":\"13900000004\",\"day_num\":\"04\","
                + "\"staff_amount\":\"4.50\",\"order_amount\":\"22.00\",\"juli_qidian\":\"1.2km\",\"juli_zhongdian\":\"800m\","
                + "\"dateline\":\"1700000000\",\"expect_time\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                + "\"lat\":31.82,\"lng\":117.227,\"o_lat\":31.83,\"o_lng\":117.22,\"refund_status\":\"0\","
                + "\"aide_order_status\":\"0\",\"is_paidan\":\"0\",\"paidan_difftime\":\"0\",\"show_phone\":\"1\",\"show_receipt_code\":\"0\"," + extra + "}";
    }

    private static String item(String name) {
        return "{\"product_name\":\"" + name + "\",\"product_prices\":\"11.00\",\"product_number\":\"2\"}";
    }

    private static String info(String key, String val) {
        // One key/val entry of the yuji_info list that fills the income dialog.
        return "{\"key\":\"" + key + "\",\"val\":\"" + val + "\"}";
    }

    private static OrderDetailActivity open() {
        // Opens the screen for order 1004, the id every detail reply here uses.
        return Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.Companion.buildIntent(RuntimeEnvironment.getApplication(), "1004")).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOrderWithProductsTimelineIncomeAndRoutesOnTheMap() {
        // 15:30 today in epoch seconds is the first log's time; the timeline must show it as 15:30
        // and not 03:30.
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 30);
        long ordered = afternoon.getTimeInMillis() / 1000;
        ShopServer.reply("staff/order/detail", detail("3", "waimai",
                "\"products\":[{\"product\":[" + item("双皮奶") + "," + item("西米露") + "]}],\"product\":[\"双皮奶\",\"西米露\"],"
                        + "\"logs\":[{\"log\":\"用户下单\",\"dateline\":\"" + ordered + "\",\"time\":\"" + ordered + "\"},"
                        + "{\"log\":\"骑手已接单\",\"dateline\":\"1700000100\",\"time\":\"1700000100\"}],"
                        + "\"yuji_info\":[" + info("骑手等级", "金牌") + "," + info("结算规则", "按配送费的90%结算") + ","
                        + info("佣金比例", "90%") + "," + info("订单配送", "5.00") + "," + info("预计收入", "4.50") + "]"));
        ShopServer.reply("staff/order/allroute", "{\"items\":[" + route("1004", 31.83, 117.22, 31.82, 117.227) + ","
                + route("1003", 31.855, 117.27, 31.86, 117.28) + "]}");
        OrderDetailActivity activity = open();
        View root = activity.getWindow().getDecorView();

        // The order number appears once the detail reply is bound, so it marks the end of loading.
        ShopServer.idleUntil(() -> "1004".equals(text(root, R.id.tvOrderNum)));
        // The request's data JSON names the id the screen was opened with.
        assertTrue(ShopServer.last("staff/order/detail").get("data").contains("\"order_id\":\"1004\""));
        LinearLayout products = activity.findViewById(R.id.llProductContainer);
        // one basket: its two items straight in the container, no basket header
        assertEquals(2, products.getChildCount());
        assertEquals("双皮奶", text(products.getChildAt(0), R.id.tv_product));
        assertEquals("西米露", text(products.getChildAt(1), R.id.tv_product));
        RecyclerView timeline = activity.findViewById(R.id.rvOrderTimeline);
        assertEquals(2, timeline.getAdapter().getItemCount());
        // an afternoon time reads as such, on the 24-hour clock
        assertTrue(text(timeline.getChildAt(0), R.id.tv_timeline_time).endsWith("15:30"));

        // the map fragment keeps both orders' markers and draws the routes: the selected order's ride,
        // the other's dashed line and ride
        GaodeMapFragment map = (GaodeMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map");
        // The AMap is taken from the fragment's map view so that its polylines and markers can be
        // read.
        AMap aMap = ((TextureMapView) map.requireView().findViewById(R.id.mvMap)).getMap();
        // Routes arrive asynchronously; three polylines are expected, so the test waits for that
        // count.
        ShopServer.idleUntil(() -> aMap.getPolylines().size() == 3);
        assertTrue(ShopServer.last("staff/order/allroute").get("data").contains("1004"));
        Set<String> labels = new HashSet<>();
        for (Marker m : aMap.getMapScreenMarkers()) labels.add(m.getSnippet());
        // Each order gets two markers, #04. and #04 for the selected order and #03. and #03 for
        // the other; the labels are printed in the failure message.
        assertTrue(labels.toString(), labels.containsAll(java.util.Arrays.asList("#04.", "#04", "#03.", "#03")));

        // The question icon opens the income dialog, each field filled from one yuji_info entry.
        activity.findViewById(R.id.ivQuestion).performClick();
        IncomeInfoDialog dialog = (IncomeInfoDialog) ShadowDialog.getLatestDialog();
        View d = dialog.getWindow().getDecorView();
        assertEquals("金牌", text(d, R.id.tvLevel));
        assertEquals("按配送费的90%结算", text(d, R.id.tvRole));
        assertEquals("90%", text(d, R.id.tvRatio));
        assertEquals("5.00", text(d, R.id.tvDeliveryPrice));
        assertEquals("4.50", text(d, R.id.tvIncome));
    }

    @Test
    public void severalBasketsEachShowANumberedHeaderAboveTheirOwnItems() {
        // Two baskets: the first holds two items, the second holds one.
        ShopServer.reply("staff/order/detail", detail("3", "waimai", "\"products\":[{\"product\":[" + item("生煎") + "," + item("豆浆")
                + "]},{\"product\":[" + item("馄饨") + "]}],\"product\":[\"生煎\",\"豆浆\",\"馄饨\"]"));
        OrderDetailActivity activity = open();
        View root = activity.getWindow().getDecorView();

        ShopServer.idleUntil(() -> "1004".equals(text(root, R.id.tvOrderNum)));
        LinearLayout products = activity.findViewById(R.id.llProductContainer);
        // Header, box, header, box: four children for two baskets.
        assertEquals(4, products.getChildCount());
        // Basket headers are numbered from 0.
        assertEquals("0", text(products.getChildAt(0), R.id.tv_num));
        assertEquals("1", text(products.getChildAt(2), R.id.tv_num));
        // each basket's items stand one under the other in its box
        LinearLayout first = (LinearLayout) products.getChildAt(1);
        assertEquals(LinearLayout.VERTICAL, first.getOrientation());
        assertEquals(2, first.getChildCount());
        assertEquals("豆浆", text(first.getChildAt(1), R.id.tv_product));
        assertEquals("馄饨", text(((LinearLayout) products.getChildAt(3)).getChildAt(0), R.id.tv_product));
    }

    @Test
    public void finishedOrderHasNoMapAndExpressOrderListsItsParcels() {
        // Status 8 is the finished state here: no map fragment is added and the route API is never
        // called.
        ShopServer.reply("staff/order/detail", detail("8", "express",
                "\"product\":[\"文件\"],\"express_list\":[{\"title\":\"中通快递\",\"addr\":\"望江西路9号\",\"o_addr\":\"驿站\",\"mobile\":\"13900000009\",\"juli_qidian\":\"300m\",\"juli_zhongdian\":\"1.1km\"}]"));
        OrderDetailActivity activity = open();
        View root = activity.getWindow().getDecorView();

        ShopServer.idleUntil(() -> "1004".equals(text(root, R.id.tvOrderNum)));
        // Settling first keeps the absence checks below from running before a late request could
        // have been made.
        ShopServer.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("map"));
        assertNull(ShopServer.last("staff/order/allroute"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llTop).getVisibility());
        assertEquals("已完成", text(root, R.id.tvOrderStatus));
        RecyclerView parcels = activity.findViewById(R.id.rvExpressInfo);
        assertEquals(View.VISIBLE, parcels.getVisibility());
        // For an express order the parcel list takes the place of the address block.
        assertEquals(View.GONE, activity.findViewById(R.id.clAddressDetail).getVisibility());
        assertEquals(1, parcels.getAdapter().getItemCount());
        // a parcel has no number for its pick-up point: only the customer's call button shows
        assertEquals(View.GONE, parcels.getChildAt(0).findViewById(R.id.iv_call_top).getVisibility());
        assertEquals(View.VISIBLE, parcels.getChildAt(0).findViewById(R.id.iv_call_bottom).getVisibility());

        // an express order with no parcels lists none
        ShopServer.reply("staff/order/detail", detail("8", "express", "\"product\":[\"文件\"],\"express_list\":[]"));
        // Asks the screen's view model for the detail again; the screen observes that same view
        // model, so the new reply reaches the list, and a request count of 2 confirms it went out.
        ViewModelProviders.of(activity).get(OrderDetailsViewModel.class).requestOrderDetail("1004");
        ShopServer.idleUntil(() -> ShopServer.count("staff/order/detail") == 2);
        ShopServer.settle();
        // the next frame lays the list out again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Zero children, not just zero items, shows that the stale parcel row was removed from the
        // layout.
        assertEquals(0, parcels.getChildCount());
    }

    private static Marker marker(AMap aMap, String snippet) {
        // Looks up a marker by its snippet and fails the test, naming the snippet, if none
        // matches.
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (snippet.equals(m.getSnippet())) return m;
        }
        throw new AssertionError("no marker " + snippet);
    }

    @Test
    public void mapDrawsOneSetOfRoutesNamesTheTappedPointAndLetsGoOfLocationWhenGone() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions let the map use location, which the final step needs in order to
        // deliver a fix after the map is gone.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShopServer.reply("staff/order/detail", detail("3", "waimai", "\"product\":[]"));
        // The selected order's type is changed to express, so the test can check that its markers
        // show the pick-up point and the address.
        ShopServer.reply("staff/order/allroute", "{\"items\":[" + route("1004", 31.83, 117.22, 31.82, 117.227).replace("waimai", "express")
                + "," + route("1003", 31.855, 117.27, 31.86, 117.28) + "]}");
        OrderDetailActivity activity = open();
        ShopServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("map") != null);
        GaodeMapFragment map = (GaodeMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map");
        AMap aMap = ((TextureMapView) map.requireView().findViewById(R.id.mvMap)).getMap();
        ShopServer.idleUntil(() -> aMap.getPolylines().size() == 3);

        // the same routes set again (a late reply): the map still holds one set
        map.setLines(ViewModelProviders.of(activity).get(OrderDetailsViewModel.class).getLines().getValue(), "1004");
        ShopServer.settle();
        assertEquals(3, aMap.getPolylines().size());

        // the express order's pick-up marker names the pick-up point, its drop-off marker the address
        TextView name = map.requireView().findViewById(R.id.tv_shop_name);
        // The dotted snippet is the pick-up end and shows o_addr "o"; the plain snippet is the
        // drop-off end and shows addr "a".
        map.onMarkerClick(marker(aMap, "#04."));
        assertEquals("o", name.getText().toString());
        map.onMarkerClick(marker(aMap, "#04"));
        assertEquals("a", name.getText().toString());

        // the order is finished: the map goes, and a fix that comes later reaches none of it
        ShopServer.reply("staff/order/detail", detail("8", "waimai", "\"product\":[]"));
        // Reloading with status 8 removes the map fragment.
        ViewModelProviders.of(activity).get(OrderDetailsViewModel.class).requestOrderDetail("1004");
        ShopServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("map") == null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.8);
        fix.setLongitude(117.2);
        // Both the wall-clock time and the elapsed realtime are set so the simulated fix is a
        // complete Location.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShopServer.settle();
        // The fragment's view stays null after the fix is delivered.
        assertNull(map.getView());
    }
}
