/*
 * Intro editor. The field is prefilled from Global.intro, and submit rejects blank text before
 * saving through UpdatePasswordActivity.save. Global.intro is updated, "user_changed" posted and
 * RESULT_OK returned only in the success callback, so a failed save leaves the shared value
 * unchanged.
 */
package com.dorronor.shbstaff.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.Global;
import com.dorronor.shbstaff.utils.ToastUtil;

import org.simple.eventbus.EventBus;

/**
 * Edits the personal intro (Global.intro, loaded with the account) and saves it with
 * staff/account/update_intro.
 */
public class UpdateIntroActivity extends BaseActivity {

    EditText etIntro;

    @Override
    public void initView() {
        setContentView(R.layout.activity_update_intro);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.acc_update_intro);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        etIntro = findViewById(R.id.et_intro);
        etIntro.setText(Global.intro);
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String intro = etIntro.getText().toString().trim();
        if (TextUtils.isEmpty(intro)) {
            ToastUtil.show(this, R.string.acc_intro_hint);
            return;
        }
        UpdatePasswordActivity.save(this, "staff/account/update_intro", () -> {
            // Updated only after the server accepts, so Global.intro holds the trimmed text that
            // was sent.
            Global.intro = intro;
            EventBus.getDefault().post(true, "user_changed");
            setResult(RESULT_OK);
            finish();
        }, "intro", intro);
    }
}
