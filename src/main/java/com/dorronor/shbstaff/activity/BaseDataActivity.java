/*
 * Shows and edits a staff account's profile: avatar, name and mobile, filled from the launching
 * intent's extras. The name and phone rows start editor activities under request code 1, and their
 * results update the matching text. The avatar row opens a camera-or-gallery popup, and the chosen
 * image is sent by uploadHead. After each successful change the screen posts an "account_changed"
 * event and sets RESULT_OK for its caller.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.model.Verify;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.PhotoUtilsKt;
import com.dorronor.shbstaff.utils.ToastUtil;
import com.dorronor.shbstaff.utils.Utils;
import com.dorronor.shbstaff.widget.GlideCircleTransform;

import java.io.File;
import java.util.List;

import okhttp3.Headers;

import org.simple.eventbus.EventBus;

/**
 * 基本资料
 */
public class BaseDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so the generated ViewBinder can assign them; they are null until
     * ButterKnife.bind runs in initView.
     */
    ImageView titleBack;
    TextView titleName;
    ImageView head;
    LinearLayout setHead;
    TextView name;
    LinearLayout setName;
    TextView phone;
    LinearLayout setPhone;
    PopupWindow chooseHeadPop;
    /**
     * Request codes that onActivityResult checks; they differ from the 1 used by the editors, so
     * each result reaches only its own branch.
     */
    final int REQUEST_IMAGE = 273;
    final int CAPTURE_IMAGE = 291;
    ImageView ivNameArrow;
    String face = "";
    int verifyStatus = -1;
    Verify verify;

    @Override
    public void initView() {
        setContentView(R.layout.activity_base_data);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        face = intent.getStringExtra("face");
        // The "verify" extra is required, and its verify text must parse as an int, or parseInt
        // throws NumberFormatException.
        verify = (Verify) getIntent().getSerializableExtra("verify");
        verifyStatus = Integer.parseInt(verify.verify);
        titleName.setText(R.string.基本资料);
        if (intent != null) {
            // An empty face or a single space falls back to the bundled picture, rounded by Utils;
            // any other value is loaded by Glide and cropped to a circle.
            if (!TextUtils.isEmpty(face) && !TextUtils.equals(face, " ")) {
                Glide.with(this)
                        .load("" + face)
                        .transform(new GlideCircleTransform(this))
                        .into(head);
            } else {
                head.setImageBitmap(Utils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.order_default_pic)));
            }
            name.setText(intent.getStringExtra("name"));
            phone.setText(intent.getStringExtra("mobile"));
        }
        // Status 1 disables the name row and hides its arrow; any other value, for example 0,
        // leaves the name editable.
        if (verifyStatus == 1) {
            setName.setEnabled(false);
            ivNameArrow.setVisibility(View.GONE);
        } else {
            setName.setEnabled(true);
            ivNameArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.guanghe.didaps.R.id.title_back:
                finish();
                break;
            case R.id.set_head:
                showChooseHead();
                break;
            case R.id.set_name:
                // Both editors use request code 1; the "type" extra they return tells
                // onActivityResult which text to update.
                Intent nameIntent = new Intent(this, UpdateNameActivity.class);
                startActivityForResult(nameIntent, 1);
                break;
            case R.id.set_phone:
                Intent phoneIntent = new Intent(this, UpdateMobileActivity.class);
                phoneIntent.putExtra("mobile", phone.getText().toString());
                startActivityForResult(phoneIntent, 1);
                break;
            default:
                break;
        }


    }

    private void showChooseHead() {
        View view = LayoutInflater.from(this).inflate(R.layout.user_manager_pop, null);
        chooseHeadPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        chooseHeadPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
        chooseHeadPop.showAtLocation(view, Gravity.BOTTOM, 0, 20);

        // A touch that reaches the popup's root view closes it; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        TextView man = view.findViewById(R.id.man);
        TextView woman = view.findViewById(R.id.woman);

        man.setText(R.string.拍照);
        woman.setText(R.string.从相册选择);

        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes once the camera is launched; the photo comes back to
                // onActivityResult under CAPTURE_IMAGE.
                PhotoUtilsKt.openCamera(BaseDataActivity.this, CAPTURE_IMAGE, 60);
                dismiss();
            }
        });

        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoUtilsKt.selectPhoto(BaseDataActivity.this, REQUEST_IMAGE, 1, 60);
                dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Log.d("112233", "111");
            String type = data.getStringExtra("type");
            // Type "name" updates the name; any other non-empty type updates the phone. An empty
            // type skips the update, the event and the snackbar.
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("name")) {
                    name.setText(data.getStringExtra("value"));
                } else {
                    phone.setText(data.getStringExtra("value"));
                }
                EventBus.getDefault().post(true, "account_changed");
                setResult(RESULT_OK);
                Snackbar.make(name, getString(R.string.修改成功), Snackbar.LENGTH_SHORT).show();
            }
        }

        // The capture branch stops when parseResult yields null or an empty list; otherwise only
        // the first path is uploaded.
        if (requestCode == CAPTURE_IMAGE) {
            List<String> images = PhotoUtilsKt.parseResult(data, resultCode);
            if (images == null || images.isEmpty()) {
                return;
            }
            uploadHead("staff/account/update_face", new File(images.get(0)));
        }

        // Gallery picks are handled only with RESULT_OK, and again only the first returned path is
        // uploaded.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            Log.d("112233", "321");
            List<String> images = PhotoUtilsKt.parseResult(data, resultCode);
            if (images == null || images.isEmpty()) {
                return;
            }
            uploadHead("staff/account/update_face", new File(images.get(0)));

        }
    }

    private void dismiss() {
        // Guards against a call before any popup exists and against dismissing one already closed.
        if (chooseHeadPop != null && chooseHeadPop.isShowing()) {
            chooseHeadPop.dismiss();
        }
    }


    private void uploadHead(String url, final File file) {
        // The long snackbar marks the start of the upload; the callback then shows a shorter
        // result message.
        Snackbar.make(setHead, R.string.正在上传, Snackbar.LENGTH_LONG).show();
        HttpUtils.requestFileData(url, "", file, new BaseHttpRequestCallback<StaffResponse>() {

            @Override
            protected void onSuccess(Headers headers, StaffResponse response) {
                try {
                    // Error "0" means success: the avatar is shown from the local file, not from a
                    // server URL, then the event and RESULT_OK follow as for name and phone edits.
                    if (response.error.equals("0")) {
                        Glide.with(BaseDataActivity.this)
                                .load(file)
                                .transform(new GlideCircleTransform(BaseDataActivity.this))
                                .into(head);
                        Snackbar.make(setHead, getString(R.string.上传成功), Snackbar.LENGTH_SHORT).show();
                        EventBus.getDefault().post(true, "account_changed");
                        setResult(RESULT_OK);
                    } else {
                        Snackbar.make(setHead, response.message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                }

            }


            @Override
            public void onFailure(int errorCode, String msg) {
                // After super runs, the same network message is shown whatever the errorCode.
                super.onFailure(errorCode, msg);
                Snackbar.make(setHead, getString(R.string.网络出了点小问题), Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
