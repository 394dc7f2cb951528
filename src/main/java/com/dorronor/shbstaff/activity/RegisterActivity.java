/*
 * Sign-up form. initData fetches the cities, fills the spinner with their names, and keeps the
 * full city objects in cities at the same positions. submit checks city, name, mobile and code in
 * that order and shows the hint for the first one missing. It then sends the chosen city's id with
 * the other fields through UpdatePasswordActivity.save. Sending the SMS is handed to
 * UpdatePasswordActivity.sendSms with this screen's mobile field.
 */
package com.dorronor.shbstaff.activity;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.listener.HttpRequestCityCallback;
import com.dorronor.shbstaff.model.CityResponse;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up of a new rider: city (from magic/city), name, mobile and SMS code, sent with
 * staff/entry/register; the account is then reviewed before the rider can log in.
 */
public class RegisterActivity extends BaseActivity {

    Spinner spCity;
    EditText etName;
    EditText etMobile;
    EditText etSmsCode;
    /**
     * Kept in the same order as the spinner rows, so a spinner position indexes this list
     * directly.
     */
    final List<CityResponse.City> cities = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.acc_register);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        spCity = findViewById(R.id.sp_city);
        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        etSmsCode = findViewById(R.id.et_sms_code);
        findViewById(R.id.tv_send_sms).setOnClickListener(v -> UpdatePasswordActivity.sendSms(this, (TextView) v, etMobile));
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    @Override
    public void initData() {
        // Requests the city list with an empty body.
        HttpUtils.httpCityRequest("magic/city", "", new HttpRequestCityCallback() {
            @Override
            public void onSuccess(CityResponse response) {
                List<String> names = new ArrayList<>();
                // If the response has no data or items, the spinner gets an empty adapter and
                // submit always stops at the city hint.
                if (response.data != null && response.data.items != null) {
                    // Names are built from the whole cities list after appending, so rows and list
                    // stay aligned position by position.
                    cities.addAll(response.data.items);
                    for (CityResponse.City city : cities) {
                        names.add(city.city_name);
                    }
                }
                spCity.setAdapter(new ArrayAdapter<>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure code -220 shows no toast; every other code shows the network message.
                if (code != -220) {
                    ToastUtil.show(RegisterActivity.this, getString(R.string.网络出了点小问题));
                }
            }
        });
    }

    private void submit() {
        int city = spCity.getSelectedItemPosition();
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();
        // The spinner reports -1 when nothing is selected, and an empty cities list makes any
        // position out of range; both cases show the city hint.
        if (city < 0 || city >= cities.size()) {
            ToastUtil.show(this, R.string.acc_city_hint);
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, R.string.acc_name_hint);
        } else if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, R.string.acc_mobile_hint);
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(this, R.string.acc_sms_code_hint);
        } else {
            // Arguments after the success callback are alternating key and value pairs. The city
            // is sent as the id of the list entry at the selected position.
            UpdatePasswordActivity.save(this, "staff/entry/register", () -> {
                ToastUtil.show(this, R.string.acc_registered);
                finish();
            }, "city_id", cities.get(city).city_id, "name", name, "mobile", mobile, "sms_code", smsCode);
        }
    }
}
