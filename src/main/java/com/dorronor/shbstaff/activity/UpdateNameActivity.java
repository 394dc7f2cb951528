/*
 * Takes a new name from the text field, trims it, and rejects an empty result with the hint toast.
 * A non-empty name is sent through UpdatePasswordActivity.save under the key "name". Only the
 * success callback sets the result and closes the screen, so a failed request leaves the screen
 * open with the text in place for another try.
 */
package com.dorronor.shbstaff.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.utils.ToastUtil;

/**
 * Saves a new name (staff/account/update_name) and returns it to the basic data screen as
 * "type" = "name" and "value".
 */
public class UpdateNameActivity extends BaseActivity {

    EditText etName;

    @Override
    public void initView() {
        setContentView(R.layout.activity_update_name);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.acc_update_name);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        etName = findViewById(R.id.et_name);
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimmed first, so a name of only spaces counts as empty and gets the hint toast.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, R.string.acc_name_hint);
            return;
        }
        UpdatePasswordActivity.save(this, "staff/account/update_name", () -> {
            setResult(RESULT_OK, new Intent().putExtra("type", "name").putExtra("value", name));
            finish();
        }, "name", name);
    }
}
