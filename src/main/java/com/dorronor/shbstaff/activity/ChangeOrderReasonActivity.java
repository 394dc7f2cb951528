/*
 * Reason screen. initView wires the title, back and submit buttons. submit checks the trimmed
 * text, then builds a JSON body from the intent's order id and the reason and sends it through
 * HttpUtils. A blank reason stops at a hint toast and no request is sent. The failure callback is
 * empty, so after a failed request the screen stays open with the reason still entered.
 */
package com.dorronor.shbstaff.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专派理由: hands the order ("shippingId") back to dispatch with a reason (staff/order/transfer
 * without staff_id); RESULT_OK once the server accepts.
 */
public class ChangeOrderReasonActivity extends BaseActivity {

    EditText etReason;

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_order_reason);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.order_transfer_reason);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        etReason = findViewById(R.id.et_reason);
        findViewById(R.id.tv_reason_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // The text is trimmed, so a reason made only of spaces counts as empty and is rejected.
        String reason = etReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show(this, R.string.order_reason_hint);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // If the extra is missing, getStringExtra returns null, and org.json's put with a null
            // value removes the key, so the body then has no order_id.
            json.put("order_id", getIntent().getStringExtra("shippingId"));
            json.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpRequest(Api.API_STAFF_ZHUANPAI, json.toString(), new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                ToastUtil.show(ChangeOrderReasonActivity.this, R.string.order_transfer_done);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }
}
