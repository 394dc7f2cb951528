/*
 * Mobile change form. The send button hands this screen's mobile field to
 * UpdatePasswordActivity.sendSms. submit checks the mobile and then the code before calling
 * UpdatePasswordActivity.save with both. On success the new number goes back to the caller in the
 * result intent; this screen does not store it anywhere.
 */
package com.dorronor.shbstaff.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.utils.ToastUtil;

/**
 * Moves the account to a new mobile number proven by an SMS code (staff/account/update_mobile) and
 * returns it to the basic data screen as "type" = "mobile" and "value".
 */
public class UpdateMobileActivity extends BaseActivity {

    EditText etMobile;
    EditText etSmsCode;

    @Override
    public void initView() {
        setContentView(R.layout.activity_update_mobile);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.acc_update_mobile);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        etMobile = findViewById(R.id.et_mobile);
        etSmsCode = findViewById(R.id.et_sms_code);
        findViewById(R.id.tv_send_sms).setOnClickListener(v -> UpdatePasswordActivity.sendSms(this, (TextView) v, etMobile));
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String mobile = etMobile.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, R.string.acc_mobile_hint);
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(this, R.string.acc_sms_code_hint);
        } else {
            UpdatePasswordActivity.save(this, "staff/account/update_mobile", () -> {
                // The caller reads "type" to tell which field changed and "value" for the new
                // number, which is the trimmed text that was sent to the server.
                setResult(RESULT_OK, new Intent().putExtra("type", "mobile").putExtra("value", mobile));
                finish();
            }, "mobile", mobile, "sms_code", smsCode);
        }
    }
}
