package com.dorronor.shbstaff.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorronor.shbstaff.model.Api;
import com.orhanobut.hawk.Hawk;

/**
 * Started by JPushBroadcast once push registration gives an id (Api.registrationID): keeps it
 * under "register_id" (logging out clears it). Every request already sends it as REGISTER_ID.
 */
public class RegisterService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Hawk.put("register_id", Api.registrationID);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
