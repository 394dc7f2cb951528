package com.dorronor.shbstaff.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.utils.JumpToUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the app needs (location for the order service and the map,
 * phone, camera, storage) each time the screen resumes, until the user has refused once; a refusal
 * is explained in a dialog that leads to the app's settings page.
 */
public abstract class CheckPermissionsActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Cleared after a refusal, so the request does not come back on every resume.
     */
    private boolean needCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (!needCheck) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                needCheck = false;
                new AlertDialog.Builder(this)
                        .setTitle(R.string.温馨提示)
                        .setMessage(R.string.acc_permission_denied)
                        .setNegativeButton(R.string.取消, null)
                        .setPositiveButton(R.string.设置, (dialog, which) -> JumpToUtils.jumpToAppSettingsDetails(this))
                        .show();
                return;
            }
        }
    }
}
