/*
 * Shows a one-pixel window in the top-left corner that can appear over the lock screen and asks
 * the system to dismiss the keyguard. It stays until an EventBus event tagged "finish_one_pixel"
 * arrives or it is destroyed by other means. Registration in onCreate is paired with unregistering
 * in onDestroy.
 */
package com.dorronor.shbstaff.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LockScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // 窗口设为左上角1像素大小
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = 1;
        params.width = 1;
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        getWindow().setAttributes(params);

        EventBus.getDefault().register(this);
        Log.e("onCreate", "Activity创建");
    }

    /**
     * Any String posted with this tag finishes the activity; the message content is ignored.
     */
    @Subscriber(tag = "finish_one_pixel")
    public void onFinishOnePixelActivity(String msg) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.e("onDestroy", "Activity销毁");
    }
}
