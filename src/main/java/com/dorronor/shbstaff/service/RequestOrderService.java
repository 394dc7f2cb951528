/*
 * Foreground service that tracks the device location and reports fixes to the server, turning a
 * reported new order into a broadcast and an EventBus event. onCreate starts the location client
 * with this service as listener, shows the ongoing notification and starts KeepAliveService.
 * onLocationChange stores each successful fix and, after the first one since the process started,
 * hands it to requestUpdateAddress. That method posts the coordinates with the last known order
 * dateline and, when a new order is reported, keeps its dateline for the next report.
 */
package com.dorronor.shbstaff.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dorronor.map_proxy.MapUtil;
import com.dorronor.maplib.location.WWLocationChangeListener;
import com.dorronor.maplib.location.WWLocationClient;
import com.dorronor.maplib.model.WWLocationInfo;
import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.activity.MainActivity;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.ToastUtil;
import com.dorronor.shbstaff.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestOrderService extends Service implements WWLocationChangeListener {
    /**
     * Static, so only the first fix per process is skipped, not the first per service instance.
     */
    public static boolean isFirst = true;
    public static final String TAG = "RequestOrderService";
    /**
     * Dateline of the last new order reported by the server; while it is 0 no dateline is sent.
     */
    long time = 0;
    /**
     * 定位客户端
     */
    private WWLocationClient locationClient;

    public RequestOrderService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (locationClient == null) {
            // If no client is returned, the service runs without location updates and never
            // reports a position.
            locationClient = MapUtil.getLocationClient(getBaseContext());
        }
        if (locationClient != null) {
            locationClient.setOnLocationChangeListener(this);
            locationClient.startLocation();
        }
        // Runs in the foreground with notification id 291 until onDestroy removes the
        // notification.
        startForeground(291, getNotification());
        startService(new Intent(this, KeepAliveService.class));
    }

    public Notification getNotification() {
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel() : "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.app_name));
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces the pending intent from any earlier build; tapping the
        // notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The small icon set here replaces the one set on the builder above, so the app's own
        // small icon is shown.
        return builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(getString(R.string.工作中))
                .setContentTitle(getString(R.string.app_name))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSmallIcon(R.mipmap.notification_small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createChannel() {
        String channelId = "orderservice";
        String channelName = "orderservice";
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
        stopForeground(true);
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    private void requestUpdateAddress(double mlat, double mlng) {
        Log.e(TAG, "requestUpdateAddress: ");
        JSONObject jsonObject = new JSONObject();
        // The shared Api coordinates change before the request, whatever its outcome.
        Api.lat = mlat;//update datum coordinates
        Api.lng = mlng;
        try {
            jsonObject.put("lng", mlng);
            jsonObject.put("lat", mlat);
            if (time != 0)
                jsonObject.put("dateline", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.requestData("staff/entry/position2", jsonObject.toString())
                .enqueue(new Callback<StaffResponse>() {
                    @Override
                    public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                        try {
                            StaffResponse model = response.body();
                            // Only error "0" together with a new_order other than "0" counts as a
                            // new order; any other answer sends nothing and leaves time unchanged.
                            if (model.error.equals("0") && !"0".equals(model.data.new_order)) {
                                Intent intent = new Intent();
                                intent.setAction("android.ijh.NEW_ORDER");
                                sendBroadcast(intent);
                                // The broadcast has already gone out here; if dateline is not a
                                // number, parseLong throws, time keeps its old value, no EventBus
                                // event is posted and the catch shows the toast.
                                time = Long.parseLong(model.data.dateline);
                                EventBus.getDefault().post(model.data.dateline, "new_order");
                            }
                        } catch (Exception e) {
                            ToastUtil.show(getApplicationContext(), getString(R.string.出现异常));
                            Utils.saveCrashInfo2File(e);
                        }
                    }

                    // Failed requests are dropped; the next location fix sends a fresh report.
                    @Override
                    public void onFailure(Call<StaffResponse> call, Throwable t) {

                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Last successful fix, written even for the first fix, which is not reported.
     */
    double lat;
    double lng;

    @Override
    public void onLocationChange(WWLocationInfo wwLocationInfo) {
        if (wwLocationInfo.isLocationSuccess()) {//定位成功
            this.lat = wwLocationInfo.getLatitude();
            this.lng = wwLocationInfo.getLongitude();
            // The first successful fix only fills lat and lng; every later one triggers a report.
            if (isFirst) {
                isFirst = false;
            } else {
                requestUpdateAddress(lat, lng);
            }
        } else {
            WWLocationInfo.LocationError locationError = wwLocationInfo.getErrorInfo();
            // A failed fix without error details is ignored without logging.
            if (locationError == null) {
                return;
            }
            Log.e("AmapError", "location Error, ErrCode:"
                    + locationError.getErrorCode() + ", errInfo:"
                    + locationError.getDescription());
        }
    }

}
