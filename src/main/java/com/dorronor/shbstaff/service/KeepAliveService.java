/*
 * Keeps a started service running that reacts to the screen turning off, on and being unlocked. On
 * Android O and later onCreate makes it a foreground service, using the notification from
 * getNotification and the channel from createChannel. Each onStartCommand registers a
 * LockScreenReceiver for the three broadcasts and returns START_STICKY. Screen-off launches
 * LockScreenActivity, screen-on posts the "finish_one_pixel" event on the default EventBus, and
 * onDestroy unregisters the receiver.
 */
package com.dorronor.shbstaff.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.activity.LockScreenActivity;

import org.simple.eventbus.EventBus;

/**
 * @Describe 保活
 */

public class KeepAliveService extends Service {
    /**
     * Stays null until the first onStartCommand; onStartCommand and onDestroy both unregister it.
     */
    private LockScreenReceiver mLockScreenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below O no foreground notification is posted; from O on it is shown with id 1 for
            // the life of the service.
            startForeground(1, getNotification());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "服务创建成功");
        // Screen on/off broadcasts reach only receivers registered at runtime, so this receiver
        // cannot be declared in the manifest. A start after the first replaces the receiver of
        // the earlier one, so only one is ever registered.
        if (mLockScreenReceiver != null) unregisterReceiver(mLockScreenReceiver);
        mLockScreenReceiver = new LockScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mLockScreenReceiver, screenFilter);
        // START_STICKY asks the system to recreate the service after killing it and call
        // onStartCommand again, which registers the receiver anew.
        return START_STICKY;
    }

    public Notification getNotification() {
        // Channels exist only from O on; below that an empty id is passed, which
        // NotificationCompat ignores on those versions.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel() : "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createChannel() {
        String channelId = "takeaway";
        String channelName = "takeaway";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            stopSelf();
        }
        return channelId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "服务已经销毁");
        unregisterReceiver(mLockScreenReceiver);
    }

    class LockScreenReceiver extends BroadcastReceiver {

        private static final String TAG = "LockScreenReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a null String throws a NullPointerException, so intents without an
            // action are dropped here.
            if (null == intent.getAction()) {
                return;
            }
            switch (action) {
                case Intent.ACTION_SCREEN_ON:  // 开屏
                    Log.e(TAG, "点亮屏幕");
                    // Posts an empty string under the tag "finish_one_pixel"; only subscribers to
                    // that tag receive it.
                    EventBus.getDefault().post("", "finish_one_pixel");
                    break;
                case Intent.ACTION_SCREEN_OFF: // 锁屏
                    Log.e(TAG, "熄灭屏幕");
                    Intent lockScreenIntent = new Intent(context, LockScreenActivity.class);
                    // A receiver has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is
                    // needed; startActivity here belongs to the enclosing service.
                    lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(lockScreenIntent);
                    break;
                case Intent.ACTION_USER_PRESENT: // 解锁
                    Log.e(TAG, "解锁手机");
                    break;
                default:
                    break;
            }
        }
    }
}
