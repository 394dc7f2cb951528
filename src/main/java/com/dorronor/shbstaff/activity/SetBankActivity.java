/*
 * Bank account form. initView prefills the three fields from the "user" object stored in Hawk, if
 * there is one. submit checks title, name and number in that order and shows the hint for the
 * first empty one. When all three are set, UpdatePasswordActivity.save sends them as account_type,
 * account_name and account_number. On success it posts "user_changed" on EventBus and closes with
 * RESULT_OK.
 */
package com.dorronor.shbstaff.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;

import org.simple.eventbus.EventBus;

/**
 * Edits the account that receives the rider's income (bank, holder, number; the account fields of
 * Data) and saves it with staff/account/bank.
 */
public class SetBankActivity extends BaseActivity {

    EditText etAccountTitle;
    EditText etAccountName;
    EditText etAccountNumber;

    @Override
    public void initView() {
        setContentView(R.layout.activity_set_bank);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.acc_set_bank);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        etAccountTitle = findViewById(R.id.et_account_title);
        etAccountName = findViewById(R.id.et_account_name);
        etAccountNumber = findViewById(R.id.et_account_number);
        // Returns null when no user is stored; the fields then stay empty.
        Data user = Hawk.get("user");
        if (user != null) {
            etAccountTitle.setText(user.accountTitle);
            etAccountName.setText(user.accountName);
            etAccountNumber.setText(user.accountNumber);
        }
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Values are trimmed, so a field of only spaces counts as empty.
        String title = etAccountTitle.getText().toString().trim();
        String name = etAccountName.getText().toString().trim();
        String number = etAccountNumber.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(this, R.string.acc_bank_title_hint);
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, R.string.acc_bank_name_hint);
        } else if (TextUtils.isEmpty(number)) {
            ToastUtil.show(this, R.string.acc_bank_number_hint);
        } else {
            UpdatePasswordActivity.save(this, "staff/account/bank", () -> {
                // Subscribers listening on the "user_changed" tag are told the account changed.
                // This screen does not write the new values back to Hawk.
                EventBus.getDefault().post(true, "user_changed");
                setResult(RESULT_OK);
                finish();
            }, "account_type", title, "account_name", name, "account_number", number);
        }
    }
}
