/*
 * Rider picker for a transfer. buildIntent stores the order id, and initData reads it and requests
 * the rider list. The response fills riders and a text row per rider in the same order. Tapping a
 * row asks for confirmation, then sends the transfer with that rider's staff_id. orderJson builds
 * the order_id body that both requests start from.
 */
package com.dorronor.shbstaff.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.StaffInfoBean;
import com.dorronor.shbstaff.model.StaffListResponse;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the other riders (staff/order/rider) and transfers the order to the one picked
 * (staff/order/transfer with staff_id); RESULT_OK once the server accepts.
 */
public class SelectTargetActivity extends BaseActivity {

    ListView lvRider;
    TextView tvEmpty;
    /**
     * Set in initData. The list request and the transfer both read it through orderJson.
     */
    String orderId;
    /**
     * Filled in the same loop as the list rows, so a row position is also an index into this list.
     */
    final List<StaffInfoBean> riders = new ArrayList<>();

    public static Intent buildIntent(Context context, String orderId) {
        return new Intent(context, SelectTargetActivity.class).putExtra("orderId", orderId);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_select_target);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.order_select_rider);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        lvRider = findViewById(R.id.lv_rider);
        tvEmpty = findViewById(R.id.tv_rider_empty);
        // The list shows tvEmpty until an adapter with rows is set, including when the request
        // fails.
        lvRider.setEmptyView(tvEmpty);
        lvRider.setOnItemClickListener((parent, view, position, id) -> {
            final StaffInfoBean rider = riders.get(position);
            // Only the positive button sends the transfer; the negative button just closes the
            // dialog.
            new AlertDialog.Builder(this).setMessage(getString(R.string.order_transfer_to, rider.name))
                    .setNegativeButton(R.string.取消, null)
                    .setPositiveButton(R.string.申请转派, (d, w) -> transfer(rider.staff_id)).show();
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Null if the activity was started without buildIntent. put then drops the key, so no
        // order_id is sent.
        orderId = getIntent().getStringExtra("orderId");
        // Retrofit's enqueue runs the request off the main thread, and on Android it delivers
        // these callbacks on the main thread, so they can touch views.
        HttpUtils.requestStaffList(orderJson().toString()).enqueue(new Callback<StaffListResponse>() {
            @Override
            public void onResponse(Call<StaffListResponse> call, Response<StaffListResponse> response) {
                StaffListResponse body = response.body();
                // error is compared as the string "0". A null body, as with a non-2xx reply,
                // toasts the HTTP status message; otherwise the server's message is shown.
                if (body == null || !"0".equals(body.error) || body.data == null) {
                    ToastUtil.show(SelectTargetActivity.this, body == null ? response.message() : body.message);
                    return;
                }
                List<String> rows = new ArrayList<>();
                for (StaffInfoBean r : body.data.items) {
                    riders.add(r);
                    // Each row reads as the name, two spaces, then the mobile; for example, name A
                    // and mobile 123 give "A  123".
                    rows.add(r.name + "  " + r.mobile);
                }
                lvRider.setAdapter(new ArrayAdapter<>(SelectTargetActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(Call<StaffListResponse> call, Throwable t) {
                ToastUtil.show(SelectTargetActivity.this, R.string.网络异常);
            }
        });
    }

    /**
     * Returns a new object on each call, so transfer can add staff_id without changing the body
     * the list request used.
     */
    private JSONObject orderJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void transfer(String staffId) {
        // The body is order_id plus staff_id. This names the receiving rider, where
        // ChangeOrderReasonActivity sends a reason instead.
        JSONObject json = orderJson();
        try {
            json.put("staff_id", staffId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpRequest(Api.API_STAFF_ZHUANPAI, json.toString(), new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                ToastUtil.show(SelectTargetActivity.this, R.string.order_transfer_done);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }
}
