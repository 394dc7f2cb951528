/*
 * Bound service that, once a client calls startLoopMsg on the MsgBinder returned by onBind,
 * invokes CallBack.onMessageRefreshed on the main thread every 30 seconds. A HandlerThread hosts
 * the timing handler, which reschedules itself after each message, while a main-looper handler
 * delivers the callback. The client reaches the service through MsgBinder.getService to set the
 * callback, and unbinding quits the thread, which ends the loop.
 */
package com.dorronor.shbstaff.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class MyMsgLooperService extends Service {

    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;
    private Handler mHandler;
    /**
     * Delay between ticks in milliseconds: 1000 * 30 = 30000, that is 30 seconds.
     */
    private final int DURATION_TIME = 1000 * 30;
    private CallBack callBack;
    private static final String TAG = "jyw";

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public MyMsgLooperService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: 消息服务创建...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: 消息服务绑定方法执行...");
        return new MsgBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind: 解绑服务的被调用了");
        // the looper thread only exists once startLoopMsg() has been called
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 销毁当前的msg service");
    }

    public class MsgBinder extends Binder {

        public void startLoopMsg() {
            Log.d(TAG, "startLoopMsg: 开始循环获取消息..." + Thread.currentThread().getName());
            mHandlerThread = new HandlerThread("handlerThread");
            // Bound to the main looper, so the callback runs on the UI thread rather than on
            // handlerThread.
            mHandler = new Handler(Looper.getMainLooper());
            mHandlerThread.start();
            // getLooper() waits until the thread's looper exists, so start() has to come first.
            // The message's what is ignored; each handled message schedules the next one, keeping
            // the loop alive until the thread quits.
            mWorkHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.d(TAG, "handleMessage: 处理消息...");
                    if (callBack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The client may have cleared the callback since the check above.
                                if (callBack != null) {
                                    callBack.onMessageRefreshed();
                                }
                            }
                        });
                    }
                    mWorkHandler.sendEmptyMessageDelayed(1, DURATION_TIME);
                }
            };
            // Starts the loop; the first callback arrives 30 seconds after this call, not at once.
            mWorkHandler.sendEmptyMessageDelayed(1, DURATION_TIME);
        }

        public MyMsgLooperService getService() {
            return MyMsgLooperService.this;
        }
    }

    public interface CallBack {
        void onMessageRefreshed();
    }
}
