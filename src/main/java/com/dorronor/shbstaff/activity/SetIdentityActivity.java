/*
 * Identity screen. initData shows the verification state from the intent. The camera and album
 * buttons launch PhotoUtilsKt with two request codes, and onActivityResult takes the first
 * returned path as the photo and previews it with Glide. submit uploads that file through
 * HttpUtils.requestFileData. The server's error string decides between closing with RESULT_OK
 * after a "user_changed" post and showing the server's message.
 */
package com.dorronor.shbstaff.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;

import com.bumptech.glide.Glide;
import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.model.Verify;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.PhotoUtilsKt;
import com.dorronor.shbstaff.utils.ToastUtil;

import java.io.File;
import java.util.List;

import okhttp3.Headers;

import org.simple.eventbus.EventBus;

/**
 * Identity verification: shows the state of the "verify" extra, takes the ID photo from the camera
 * or the gallery and uploads it (staff/account/verify, sent as "photo"); RESULT_OK once accepted.
 */
public class SetIdentityActivity extends BaseActivity {

    /**
     * Two request codes let onActivityResult accept a result from either source; results with any
     * other code are ignored here.
     */
    final int REQUEST_IMAGE = 273;
    final int CAPTURE_IMAGE = 291;
    ImageView ivPhoto;
    /**
     * Null until a photo is picked, and submit refuses until it is set. A later pick replaces it.
     */
    File photo;

    @Override
    public void initView() {
        setContentView(R.layout.activity_set_identity);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.acc_set_identity);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        ivPhoto = findViewById(R.id.iv_photo);
        findViewById(R.id.tv_camera).setOnClickListener(v -> PhotoUtilsKt.openCamera(this, CAPTURE_IMAGE, 60));
        findViewById(R.id.tv_album).setOnClickListener(v -> PhotoUtilsKt.selectPhoto(this, REQUEST_IMAGE, 1, 60));
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    @Override
    public void initData() {
        super.initData();
        // Same reading as the profile: "1" verified, "0" pending review, anything else not verified.
        Verify verify = (Verify) getIntent().getSerializableExtra("verify");
        // A missing extra becomes an empty string, which reads as not verified.
        String state = verify == null ? "" : verify.verify;
        ((TextView) findViewById(R.id.tv_verify_state)).setText("1".equals(state) ? R.string.已认证
                : "0".equals(state) ? R.string.待审核 : R.string.未认证);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE || requestCode == REQUEST_IMAGE) {
            List<String> images = PhotoUtilsKt.parseResult(data, resultCode);
            // A null or empty result leaves the previous photo and preview unchanged.
            if (images != null && !images.isEmpty()) {
                // Only the first path is used, even if several come back.
                photo = new File(images.get(0));
                Glide.with(this).load(photo).into(ivPhoto);
            }
        }
    }

    private void submit() {
        if (photo == null) {
            ToastUtil.show(this, R.string.acc_photo_hint);
            return;
        }
        // Shown before the request starts, as the only sign that an upload is in progress.
        ToastUtil.show(this, R.string.正在上传);
        HttpUtils.requestFileData("staff/account/verify", "", photo, new BaseHttpRequestCallback<StaffResponse>() {
            @Override
            protected void onSuccess(Headers headers, StaffResponse response) {
                // An error value of "0" means the server accepted the photo.
                if ("0".equals(response.error)) {
                    EventBus.getDefault().post(true, "user_changed");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(SetIdentityActivity.this, response.message);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                ToastUtil.show(SetIdentityActivity.this, getString(R.string.网络出了点小问题));
            }
        });
    }
}
