/*
 * Drives delivery completion through dialogs and requests on the given context. doDeliveryComplete
 * can confirm first, next picks either the pick-up code dialog or an immediate request, and
 * complete posts the order with the current coordinates. When the reply carries is_forced "1",
 * complete offers to run itself again with is_forced "1" and the same code. Each request shows the
 * loading spinner, and both success and failure close it.
 */
package com.dorronor.shbstaff.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.StaffResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 确认送达: asks for confirmation (and the pick-up code when asked), then staff/order/finished
 * with the current location. When the server answers is_forced "1" (too far from the customer)
 * a forced completion is offered. Success posts "complete_changed" so lists and detail reload.
 */
public class DeliveryCompleteLogicUtils {

    private final Context context;

    public DeliveryCompleteLogicUtils(Context context) {
        this.context = context;
    }

    /**
     * The default path asks for confirmation and does not ask for a pick-up code.
     */
    public void doDeliveryComplete(String orderId) {
        doDeliveryComplete(orderId, true, false);
    }

    /**
     * @param confirm      ask "确定已经送达了吗" first
     * @param showPickCode ask for the customer's pick-up code before finishing
     */
    public void doDeliveryComplete(final String orderId, boolean confirm, final boolean showPickCode) {
        // With confirm false the dialog is skipped and the flow goes straight to next.
        if (!confirm) {
            next(orderId, showPickCode);
            return;
        }
        new AlertDialog.Builder(context).setTitle(R.string.温馨提示).setMessage(R.string.确定已经送达了吗)
                .setNegativeButton(R.string.取消, null)
                .setPositiveButton(R.string.确认送达, (d, w) -> next(orderId, showPickCode)).show();
    }

    private void next(String orderId, boolean showPickCode) {
        if (showPickCode) {
            showInputGetCode(orderId);
        } else {
            // The first attempt always sends is_forced "0", and no code key is sent when code is
            // null.
            complete(orderId, "0", null);
        }
    }

    private void showInputGetCode(final String orderId) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.getcode_page_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(rootView).create();
        // Not cancelable, so it closes only through its cancel or confirm views.
        dialog.setCancelable(false);
        final EditText etCode = rootView.findViewById(R.id.et_code);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            String code = etCode.getText().toString().trim();
            // A blank or spaces-only entry keeps the dialog open with a hint; for example, " 12 "
            // is sent as "12".
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(context, R.string.order_input_pick_code);
            } else {
                dialog.dismiss();
                complete(orderId, "0", code);
            }
        });
        dialog.show();
    }

    private void complete(final String orderId, String isForced, final String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", orderId);
            json.put("is_forced", isForced);
            // Api.lat and Api.lng are read when each request is built, so a forced retry sends the
            // location as it is at retry time, not the first one.
            json.put("lat", Api.lat);
            json.put("lng", Api.lng);
            if (code != null) {
                json.put("code", code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomLoadingIndicatorDialog.showProgressDialog(context);
        HttpUtils.httpRequest(Api.API_CONFIRM_COMPLETE, json.toString(), new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                CustomLoadingIndicatorDialog.dismiss();
                // The retry keeps the same pick-up code. Cancelling this dialog ends the flow
                // without the toast or the event.
                if (response.data != null && "1".equals(response.data.is_forced)) {
                    new AlertDialog.Builder(context).setMessage(R.string.当前距用户较远)
                            .setNegativeButton(R.string.取消, null)
                            .setPositiveButton(R.string.确认送达, (d, w) -> complete(orderId, "1", code)).show();
                } else {
                    ToastUtil.show(context, R.string.完成配送);
                    // The payload is empty, so subscribers react only to the "complete_changed"
                    // tag.
                    EventBus.getDefault().post("", "complete_changed");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure this callback only closes the spinner: it shows no toast and posts no
                // event.
                CustomLoadingIndicatorDialog.dismiss();
            }
        });
    }
}
