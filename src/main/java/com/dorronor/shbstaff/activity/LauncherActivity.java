package com.dorronor.shbstaff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.shbstaff.model.Api;
import com.orhanobut.hawk.Hawk;

/**
 * The app's start: the agreement on first run, the login when logged out, the main screen when
 * logged in (BaseApplication reads the token stored at login back into Api.TOKEN).
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next;
        if (Hawk.get("is_first_enter", true)) {
            next = ProtocolActivity.class;
        } else if (TextUtils.isEmpty(Api.TOKEN)) {
            next = NewLoginActivity.class;
        } else {
            next = MainActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
