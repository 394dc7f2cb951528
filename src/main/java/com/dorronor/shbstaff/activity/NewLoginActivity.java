/*
 * Runs the staff login screen, where a mobile number is signed in with an SMS code. A tap on any
 * bound view reaches onViewClicked, which for the send-code and login buttons first runs
 * verifyInput to check the text fields and copy them into phoneNumber and smsCode. Sending a code
 * goes through requestSendSms, which either starts a 60-second resend countdown or, via mHandel,
 * opens an image-code popup whose answer is sent back through requestSendSms. Login posts the
 * number, push registration id and code, stores the returned user data and token with Hawk and in
 * Api, then moves on to MainActivity.
 */
package com.dorronor.shbstaff.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.gyf.immersionbar.ImmersionBar;
import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.model.MyProtocolViewModel;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.utils.CustomLoadingIndicatorDialog;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.ImageCodeUtils;
import com.dorronor.shbstaff.utils.SnackUtils;
import com.dorronor.shbstaff.utils.ToastUtil;
import com.dorronor.shbstaff.utils.Utils;
import com.dorronor.shbstaff.widget.ClearEditText;
import com.orhanobut.hawk.Hawk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewLoginActivity extends BaseActivity  {

    @BindView(R.id.iv_express)
    ImageView ivExpress;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_enter)
    TextView tvEnter;
    @BindView(R.id.p_protocol)
    TextView pProtocol;
    @BindView(R.id.p_yinsi)
    TextView pYinsi;
    @BindView(R.id.cet_phone)
    ClearEditText cetPhone;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.cet_passwd)
    EditText cetPasswd;
    //短信验证码
    @BindView(R.id.cet_sms)
    EditText cet_sms;
    @BindView(R.id.rl_passwd)
    RelativeLayout rlPasswd;

    @BindView(R.id.cb_check)
    CheckBox cbCheck;
    @BindView(R.id.tv_send_sms)
    TextView tv_send_sms;

    /**
     * True while the password field shows plain text; toggled only by the eye-icon branch in
     * onViewClicked, together with the icon's selected state.
     */
    private boolean isExpress = false;

    private Context mContext;

    /**
     * Last successful login result, also written to Hawk under "user".
     */
    private Data data;

    //倒计时
    private CountDownTimer countDownTimer;
    /**
     * Set only by startTimerTask after the server confirms a code was sent, and cleared in the
     * timer's onFinish; while true, sendSmsCode returns without a request.
     */
    private boolean smsCDing = false;
    /**
     * Filled by verifyInput on each send or login tap, so these hold trimmed text from the last
     * check, not the live field contents.
     */
    private String phoneNumber;
    private String smsCode;
    private static final int STEP_SEND_SMS_CODE = 0;
    private static final int STEP_LOGIN = 1;
    /**
     * A message with what 1 is posted from requestSendSms's callback when the server asks for an
     * image code; other values are ignored.
     */
    private Handler mHandel = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                showImagePupwindows();
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_new_login);
        ButterKnife.bind(this);
        mContext = this;

        // Keeps content out of the status bar and pairs a white bar with dark icons so the icons
        // stay readable.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        // The protocol URLs land in Api's static fields, which the agreement and privacy links
        // pass to WhatSpeechActivity; until the observer fires, those links carry whatever Api
        // already held, and failures while copying are only printed.
        MyProtocolViewModel pViewModel = ViewModelProviders.of(this).get(MyProtocolViewModel.class);
        pViewModel.getContent().observe(this, model -> {
            try {
                Api.privacy_protocol = model.getPrivacy_protocol();
                Api.privacy_policy = model.getPrivacy_policy();
                Api.protocol = model.getProtocol();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        });
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.iv_express, R.id.btn_login, R.id.tv_forget_pwd, R.id.tv_enter, R.id.p_yinsi, R.id.p_protocol, R.id.tv_send_sms})
    public void onViewClicked(View view) {
        // One Intent is built up front and used only by the navigation branches.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_express:
                if (isExpress) {
                    ivExpress.setSelected(false);
                    cetPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isExpress = false;
                } else {
                    ivExpress.setSelected(true);
                    isExpress = true;
                    cetPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.btn_login:
                // verifyInput must run first, because it is what fills phoneNumber and smsCode
                // from the fields.
                if (!verifyInput(STEP_LOGIN)) {
                    return;
                }
                requestLogin(phoneNumber, smsCode);
                break;
            case R.id.tv_forget_pwd:
                intent.setClass(this, UpdatePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.p_protocol:
                intent.setClass(NewLoginActivity.this, WhatSpeechActivity.class);
                intent.putExtra("url", Api.protocol);
                startActivity(intent);
                break;
            case R.id.p_yinsi:
                intent.setClass(NewLoginActivity.this, WhatSpeechActivity.class);
                intent.putExtra("url", Api.privacy_policy);
                startActivity(intent);
                break;
            case R.id.tv_enter:
                intent.setClass(NewLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_send_sms:
                // Only the number is checked here; the code field and the agreement checkbox
                // matter only for login.
                if (!verifyInput(STEP_SEND_SMS_CODE)) {
                    return;
                }
                sendSmsCode();
                break;
            default:

                break;
        }

    }

    /**
     * 登录
     */
    private void requestLogin(String phoneNumber, String smsCode) {
        // A JSONException from put is only printed, and the request still goes out with whatever
        // keys were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("register_id", Api.registrationID);
            jsonObject.put("sms_code", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sJson = jsonObject.toString();
        // The progress dialog is dismissed in every outcome: in finally for a response and
        // directly in onFailure.
        CustomLoadingIndicatorDialog.showProgressDialog(NewLoginActivity.this);
        HttpUtils.requestData("staff/entry/loginbymobile", sJson).enqueue(new Callback<StaffResponse>() {
            @Override
            public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                try {
                    StaffResponse staffResponse = response.body();
                    // Success is an error value of "0"; any other value shows the server's message
                    // on a snackbar and leaves the screen open.
                    if (staffResponse.error.equals("0")) {
                        data = staffResponse.data;
                        // Token and source go both to Hawk, which keeps them in persistent
                        // storage, and to Api's static fields for the running process.
                        Hawk.put("user", data);
                        Hawk.put("token", data.token);
                        Hawk.put("from", data.from);
                        Api.TOKEN = data.token;
                        Api.FROM = data.from;
                        startActivity(new Intent(mContext, MainActivity.class));
                        ToastUtil.show(mContext, getResources().getString(R.string.登录成功));
                        // Push delivery is resumed here if it had been stopped, so a logged-in
                        // user receives notifications again.
                        if (JPushInterface.isPushStopped(getApplicationContext())) {
                            JPushInterface.resumePush(getApplicationContext());
                        }
                        finish();
                    } else {
                        SnackUtils.show(btnLogin, staffResponse.message, null);
                    }
                } catch (Exception ex) {
                    // Any exception while handling the response shows a generic toast and is saved
                    // to a crash file rather than thrown.
                    ToastUtil.show(mContext, getResources().getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(ex);
                } finally {
                    CustomLoadingIndicatorDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<StaffResponse> call, Throwable t) {
                CustomLoadingIndicatorDialog.dismiss();
                SnackUtils.show(btnLogin, getString(R.string.网络出了点小问题), null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would hold this closed screen until it ends.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * 检查输入内容的正确性 分为两种情况，第一种验证手机号码（输入的手机号是否是11位，是否合理），
     * 第二种在登录时还验证短信验证码不为空且已勾选协议
     */

    private boolean verifyInput(int step) {
        phoneNumber = cetPhone.getText().toString().trim();//手机号码
        smsCode = cet_sms.getText().toString().trim();//短信验证码
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(NewLoginActivity.this, "请输入手机号码");
            return false;
        }
        // The pattern needs a 1, then one of 3 to 9, then nine digits: "13812345678" passes,
        // "12812345678" fails on the second digit, and a 10-digit number fails both checks.
        Pattern pat = Pattern.compile("^1[3456789]\\d{9}$");
        Matcher matcher = pat.matcher(phoneNumber);
        boolean resultMatcher = matcher.matches();
        if (phoneNumber.length() != 11 || !resultMatcher) {
            ToastUtil.show(NewLoginActivity.this, "请输入正确手机号码");
            return false;
        }
        // Only login also needs a non-empty code and a ticked agreement box; each failure shows
        // its own toast and stops at the first problem.
        if (step == STEP_LOGIN) {
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.show(NewLoginActivity.this, "请输入短信验证码");
                return false;
            }
            if (!cbCheck.isChecked()) {
                Toast.makeText(this, R.string.请勾选协议, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 发送短信验证码，倒计时中不重复发送
     */

    private void sendSmsCode() {
        if (smsCDing) {
            return;
        }
        // The timer is built once and reused, and start() on a later round runs it again from 60
        // seconds.
        if (countDownTimer == null) {
            // 60000 ms in total with 1000 ms ticks; the label shows whole seconds, so 45300 ms
            // left becomes 45.
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The null checks cover ticks that arrive after the views have been unbound.
                    if (tv_send_sms != null) {
                        tv_send_sms.setText(String.format(getResources().getString(R.string.重发),
                                millisUntilFinished / 1000 + ""));
                    }
                }

                @Override
                public void onFinish() {
                    smsCDing = false;
                    if (tv_send_sms != null) {
                        tv_send_sms.setText(R.string.获取验证码);
                    }
                }
            };
        }
        // The first request goes out without an image code; the countdown starts only once the
        // server confirms the send.
        requestSendSms(phoneNumber, null);
    }

    /**
     * 启动计时任务 1分钟
     */
    private void startTimerTask() {
        // Must run after sendSmsCode has created countDownTimer; the flag blocks new sends until
        // onFinish clears it.
        smsCDing = true;
        countDownTimer.start();
    }

    /**
     * 发送验证码
     *
     * @param imageCode   要么不传图片验证码 要么传图片验证码
     */

    private void requestSendSms(String phoneNumber, String imageCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", phoneNumber);
            // img_code is added only when an image code was given, so the first request sends just
            // the mobile number.
            if (!TextUtils.isEmpty(imageCode)) {
                json.put("img_code", imageCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.requestData("magic/sendsms", json.toString()).enqueue(new Callback<StaffResponse>() {
            @Override
            public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                try {
                    StaffResponse staffResponse = response.body();
                    if (staffResponse.error.equals("0")) {
                        // A data.sms_code of "1" routes to the image-code popup through mHandel;
                        // any other value counts as sent and starts the countdown.
                        if (response.body().data.sms_code.equals("1")) {
                            //弹出图片验证码窗口
                            Message msg = Message.obtain();
                            msg.what = 1;
                            mHandel.sendMessage(msg);
                        } else {
                            //发送短信
                            startTimerTask();
                            ToastUtil.show(NewLoginActivity.this, getString(R.string.验证码获取成功));
                        }
                    } else {
                        // On a non-"0" error, and on an exception or network failure below, only a
                        // toast is shown and no countdown starts, so the user can tap again.
                        ToastUtil.show(NewLoginActivity.this, response.body().message);
                    }
                } catch (Exception e) {
                    ToastUtil.show(NewLoginActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<StaffResponse> call, Throwable t) {
                ToastUtil.show(NewLoginActivity.this, t.getMessage());
            }
        });
    }

    /**
     * 显示验证码弹窗
     */
    private void showImagePupwindows() {
        // The popup is anchored to the root layout view, and its callback repeats the send for the
        // last checked number, now with the entered image code.
        new ImageCodeUtils(NewLoginActivity.this, new ImageCodeUtils.SandSmsCodeListener() {
            @Override
            public void SendSmsCode(String imageCode) {
                requestSendSms(phoneNumber, imageCode);
            }
        }).ShowImageCodePoouWindow(findViewById(R.id.layout));
    }
}
