/*
 * Stats screen. initData requests the statistics once. When error is "0", it formats order counts
 * and income for four periods into the single text view through the w_tongji format string. A
 * non-zero error shows the server's message, and a transport failure shows the network toast.
 */
package com.dorronor.shbstaff.activity;

import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 统计报表: the rider's orders and income for today, this week, this month and in all
 * (staff/account/tongji).
 */
public class TongJiActivity extends BaseActivity {

    TextView tvTongji;

    @Override
    public void initView() {
        setContentView(R.layout.activity_tong_ji);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.统计报表);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        tvTongji = findViewById(R.id.tv_tongji);
    }

    @Override
    public void initData() {
        super.initData();
        // Sent with an empty body; the endpoint needs no parameters from this screen.
        HttpUtils.requestData("staff/account/tongji", "").enqueue(new Callback<StaffResponse>() {
            @Override
            public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                StaffResponse staffResponse = response.body();
                // A null body matches neither branch, so no toast appears and the text view keeps
                // its layout text.
                if (staffResponse != null && "0".equals(staffResponse.error)) {
                    Data d = staffResponse.data;
                    // Arguments must follow the placeholder order in w_tongji: orders then income
                    // for today, week, month and total, eight values in all.
                    tvTongji.setText(getString(R.string.w_tongji, d.today_orders, d.today_save,
                            d.week_orders, d.week_save, d.month_orders, d.month_save,
                            d.total_orders, d.total_save));
                } else if (staffResponse != null) {
                    ToastUtil.show(TongJiActivity.this, staffResponse.message);
                }
            }

            @Override
            public void onFailure(Call<StaffResponse> call, Throwable t) {
                ToastUtil.show(TongJiActivity.this, getString(R.string.网络出了点小问题));
            }
        });
    }
}
