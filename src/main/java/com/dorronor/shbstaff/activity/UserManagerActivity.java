/*
 * Shows and edits a staff account's profile: avatar, name, phone, sex, identity and bank
 * verification, group and level. initView binds the views and registers for the "user_changed"
 * event. initData fills the group line from the account cached in Hawk and starts requestUserData,
 * whose success stores the fetched account in data and Hawk, sets the status labels and calls
 * initAccount for the rest. Rows open child screens with request code 1, a successful result
 * refetches the account, and sex is changed in place through a full-screen popup and
 * requestUpdateSex.
 */
package com.dorronor.shbstaff.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.model.Global;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.SnackUtils;
import com.dorronor.shbstaff.utils.ToastUtil;
import com.dorronor.shbstaff.utils.Utils;
import com.dorronor.shbstaff.widget.GlideCircleTransform;
import com.dorronor.shbstaff.widget.StaffDeliverInfoDialog;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManagerActivity extends BaseActivity implements View.OnClickListener {
    // Views are bound by UserManagerActivity$$ViewBinder
    ImageView titleBack;
    TextView titleName;
    ImageView head;
    TextView userName;
    TextView userPhone;
    RelativeLayout userTitleLayout;
    TextView sex;
    LinearLayout setSex;
    TextView identityStatus;
    LinearLayout setIdentity;
    TextView bankStatus;
    LinearLayout setBank;
    LinearLayout updatePwd;
    LinearLayout progress;
    TextView tvGroupInfo;
    /**
     * The most recent sex popup; showChooseSex replaces it on every open, and dismiss acts only on
     * this one.
     */
    PopupWindow chooseSexPop;
    /**
     * The account from the latest successful fetch, or null until then, so rows that pass its
     * values check it first.
     */
    Data data;
    /**
     * The account read from Hawk in initData, which only the group line uses.
     */
    Data userData;
    TextView tvLevel;

    @Override
    public void initData() {
        super.initData();
        // The fetch is asynchronous, so the Hawk read on the next line sees the account saved by
        // an earlier successful fetch, not this one. Hawk returns null when nothing is stored yet,
        // and requestUserData never rewrites the group line.
        requestUserData();
        userData = Hawk.get("user");

        // An empty group name, or no account cached yet, shows the placeholder string instead.
        tvGroupInfo.setText(getString(R.string.所属配送站m) + (userData == null || TextUtils.isEmpty(userData.group.group_name) ? getString(R.string.暂无所属配送站) : userData.group.group_name));
        titleName.setText(R.string.资料管理);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_manager);
        // Binding must follow setContentView, since the binder looks its views up in the content
        // layout and throws if one is missing.
        ButterKnife.bind(this);
        // Registration lets changed receive "user_changed" posts; onDestroy unregisters to balance
        // it.
        EventBus.getDefault().register(this);
    }

    @Subscriber(tag = "user_changed")
    private void changed(boolean isChanged) {
        if (isChanged) {
            requestUserData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built per click, and every launched screen uses request code 1, which
        // onActivityResult handles the same way.
        Intent intent = new Intent();
        switch (v.getId()) {
            case com.guanghe.didaps.R.id.title_back:
                finish();
                break;
            case R.id.user_title_layout:
                // The rows pass on the account, which is null until requestUserData succeeds.
                if (data == null) break;
                intent.setClass(this, BaseDataActivity.class);
                intent.putExtra("face", data.face);
                intent.putExtra("name", data.name);
                intent.putExtra("mobile", data.mobile);
                intent.putExtra("verify", data.verify);
                startActivityForResult(intent, 1);
                break;
            case R.id.set_sex:
                showChooseSex();
                break;
            case R.id.set_identity:
                if (data == null) break;
                intent.setClass(this, SetIdentityActivity.class);
                intent.putExtra("verify", data.verify);
                startActivityForResult(intent, 1);
                break;
            // The bank and intro screens receive no extras, so they open even before the account
            // has loaded.
            case R.id.set_bank:
                intent.setClass(this, SetBankActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.update_pwd:
                if (data == null) break;
                intent.setClass(this, UpdatePasswordActivity.class);
                intent.putExtra("phone", data.mobile);
                startActivityForResult(intent, 1);
                break;
            case R.id.update_intro:
                intent.setClass(this, UpdateIntroActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK counts as a change: a confirmation is shown against
        // the setSex view, and the whole account is fetched again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            SnackUtils.show(setSex, getString(R.string.修改成功), null);
            requestUserData();
        }
    }

    private void showChooseSex() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.user_manager_pop, null);
        // The popup is rebuilt on every open, fills the screen and is focusable; its content view
        // acts as the backdrop behind the two choices.
        chooseSexPop = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        chooseSexPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
        chooseSexPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 20);
        // A touch that reaches the content view itself closes the popup, and returning false
        // leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        TextView man, woman;
        man = contentView.findViewById(R.id.man);
        woman = contentView.findViewById(R.id.woman);
        man.setText(R.string.男);
        woman.setText(R.string.女);
        man.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 and 2 are the same codes initAccount reads back from data.sex.
                requestUpdateSex(1);
                dismiss();
            }
        });

        woman.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUpdateSex(2);
                dismiss();
            }
        });
    }

    private void dismiss() {
        if (chooseSexPop != null && chooseSexPop.isShowing()) {
            chooseSexPop.dismiss();
        }
    }

    private void requestUpdateSex(final int sex) {
        JSONObject param = new JSONObject();
        try {
            param.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply only signals success or failure, so on success the label is set from the
        // chosen code instead of refetching the account.
        Call<StaffResponse> call = HttpUtils.requestData("staff/account/sex", param.toString());
        call.enqueue(new Callback<StaffResponse>() {
            @Override
            public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                try {
                    // A null body, which Retrofit returns for a non-2xx status, throws here and
                    // falls into the catch, which shows a toast and writes the exception to a
                    // crash file.
                    if (response.body().error.equals("0")) {
                        if (sex == 1)
                            UserManagerActivity.this.sex.setText(R.string.男);
                        else
                            UserManagerActivity.this.sex.setText(R.string.女);

                        SnackUtils.show(setSex, getString(R.string.修改成功), null);
                    } else {
                        SnackUtils.show(setSex, response.body().message, null);
                    }

                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                }
            }

            @Override
            public void onFailure(Call<StaffResponse> call, Throwable t) {
                // A transport failure only shows a message, and the label keeps its old value.
                SnackUtils.show(setSex, getString(R.string.网络出了点小问题), null);
            }
        });
    }

    private void requestUserData() {
        // This request sends an empty string as its payload.
        Call<StaffResponse> call = HttpUtils.requestData("staff/account/index", "");
        call.enqueue(new Callback<StaffResponse>() {
            @Override
            public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                try {
                    StaffResponse staffResponse = response.body();
                    if (staffResponse.error.equals("0")) {
                        data = staffResponse.data;
                        // The Hawk copy is what initData later reads the group name from, and
                        // Global.intro makes the intro available to other code.
                        Hawk.put("user", data);
                        Global.intro = data.intro;
                        // The progress view is hidden only on success; an error response or a
                        // transport failure leaves it showing.
                        progress.setVisibility(View.GONE);
                        // Verify status: "2"/"3" not verified, "1" verified, "0" pending review
                        if (data.verify.verify.equals("3") || data.verify.verify.equals("2")) {
                            identityStatus.setText(R.string.未认证);
                        } else if (data.verify.verify.equals("1")) {
                            identityStatus.setText(R.string.已认证);
                        } else if (data.verify.verify.equals("0")) {
                            identityStatus.setText(R.string.待审核);
                        }
                        // The bank row counts as set up whenever the account carries a non-empty
                        // account name.
                        if (TextUtils.isEmpty(data.account_info.account_name)) {
                            bankStatus.setText(R.string.未认证);
                        } else {
                            bankStatus.setText(R.string.已认证);
                        }
                        // If a nested object such as verify or account_info is null, the code
                        // throws before this call, and the catch below handles it, leaving the
                        // remaining labels unset.
                        initAccount();
                    } else {
                        SnackUtils.show(setSex, response.body().message, null);
                    }
                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                }
            }

            @Override
            public void onFailure(Call<StaffResponse> call, Throwable t) {
                SnackUtils.show(setSex, getString(R.string.网络出了点小问题), null);
                Log.d("112233", t.toString());
            }
        });
    }

    private void initAccount() {
        if (data != null) {
            // An empty face, or a single space, gets the bundled default picture made round, so it
            // matches the circle-cropped remote avatar.
            if (TextUtils.isEmpty(data.face) || TextUtils.equals(data.face, " ")) {
                head.setImageBitmap(Utils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.order_default_pic)));
            } else {
                Glide.with(this).load("" + data.face).transform(new GlideCircleTransform(this)).into(head);
            }
            userPhone.setText(data.mobile);
            userName.setText(data.name);
            Global.from = data.from;
            // Codes 1 and 2 match what requestUpdateSex sends, and any other value falls through
            // to a third label.
            if (data.sex.equals("1")) {
                sex.setText(R.string.男);
            } else if (data.sex.equals("2")) {
                sex.setText(R.string.女);
            } else {
                sex.setText(R.string.未设置);
            }

            // The level title is wrapped in parentheses, so a title of Gold shows as (Gold).
            tvLevel.setText("(" + data.staff_level.title + ")");
            // A new listener replaces the old one on each refresh. It reads the data field when
            // tapped, so the dialog shows the level from the latest fetch.
            tvLevel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaffDeliverInfoDialog deliverInfoDialog = new StaffDeliverInfoDialog(UserManagerActivity.this, data.staff_level);
                    deliverInfoDialog.show();
                }
            });
        }
    }
}
