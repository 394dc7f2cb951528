package com.dorronor.shbstaff.activity;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.ImageCodeUtils;
import com.dorronor.shbstaff.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for a mobile number proven by an SMS code (forgot password from the login,
 * change password from the profile with the "phone" extra); RESULT_OK once the server accepts.
 * Its two static helpers serve the other account screens too.
 */
public class UpdatePasswordActivity extends BaseActivity {

    EditText etMobile;
    EditText etSmsCode;
    EditText etPasswd;

    @Override
    public void initView() {
        setContentView(R.layout.activity_update_password);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.acc_update_password);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        etMobile = findViewById(R.id.et_mobile);
        etSmsCode = findViewById(R.id.et_sms_code);
        etPasswd = findViewById(R.id.et_passwd);
        etMobile.setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.tv_send_sms).setOnClickListener(v -> sendSms(this, (TextView) v, etMobile));
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String mobile = etMobile.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();
        String passwd = etPasswd.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, R.string.acc_mobile_hint);
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(this, R.string.acc_sms_code_hint);
        } else if (TextUtils.isEmpty(passwd)) {
            ToastUtil.show(this, R.string.acc_passwd_hint);
        } else {
            save(this, "staff/account/update_passwd", () -> {
                ToastUtil.show(this, R.string.修改成功);
                setResult(RESULT_OK);
                finish();
            }, "mobile", mobile, "sms_code", smsCode, "passwd", passwd);
        }
    }

    /**
     * Posts the key/value pairs as the data JSON and runs done once the server answers error "0";
     * HttpUtils already shows the server's message for any other code.
     */
    static void save(Activity activity, String api, Runnable done, String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpRequest(api, json.toString(), new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                done.run();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode != -220) {
                    ToastUtil.show(activity, activity.getString(R.string.网络出了点小问题));
                }
            }
        });
    }

    /**
     * Sends the SMS code to the number in etMobile, or asks for the number when it is empty.
     */
    static void sendSms(Activity activity, TextView send, EditText etMobile) {
        String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(activity, R.string.acc_mobile_hint);
        } else {
            sendSms(activity, send, mobile, null);
        }
    }

    /**
     * Sends the SMS code (magic/sendsms) as the login does: when the server asks (sms_code "1") the
     * image-code popup comes first and the code is sent again with it; once sent, the send view
     * counts down 60 s and stays disabled meanwhile.
     */
    private static void sendSms(Activity activity, TextView send, String mobile, String imageCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            if (!TextUtils.isEmpty(imageCode)) {
                json.put("img_code", imageCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpRequest("magic/sendsms", json.toString(), new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                if (response.data != null && "1".equals(response.data.sms_code)) {
                    new ImageCodeUtils(activity, code -> sendSms(activity, send, mobile, code))
                            .ShowImageCodePoouWindow(send.getRootView());
                    return;
                }
                send.setEnabled(false);
                new CountDownTimer(1000 * 60, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        send.setText(String.format(activity.getString(R.string.重发), millisUntilFinished / 1000 + ""));
                    }

                    @Override
                    public void onFinish() {
                        send.setEnabled(true);
                        send.setText(R.string.获取验证码);
                    }
                }.start();
                ToastUtil.show(activity, activity.getString(R.string.验证码获取成功));
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode != -220) {
                    ToastUtil.show(activity, activity.getString(R.string.网络出了点小问题));
                }
            }
        });
    }
}
