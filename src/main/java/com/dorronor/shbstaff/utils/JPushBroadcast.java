/*
 * Handles JPush broadcasts. A registration broadcast, once the stored is_first_enter flag is
 * false, saves the registration ID in Api and starts RegisterService. Any other broadcast posts a
 * new_order event and reads the alert text and the type, order_id and from values from the JSON
 * extras. Unless the notification was opened, it then plays an asset sound chosen by type and may
 * show a confirm or reminder dialog, whose buttons open MainActivity or send grab and cancel
 * requests through HttpUtils. When Global.speech is set, the alert text is also spoken one second
 * later by a TextToSpeech engine recreated for each broadcast.
 */
package com.dorronor.shbstaff.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.activity.MainActivity;
import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Global;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.service.RegisterService;
import com.dorronor.shbstaff.widget.BaseApplication;
import com.dorronor.shbstaff.widget.CallDialog;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class JPushBroadcast extends BroadcastReceiver implements TextToSpeech.OnInitListener {
    private static final String TAG = "MyReceiver";

    /**
     * Confirm dialog taken from BaseApplication in dealwithDialog; the button handlers in
     * initDialog dismiss whatever this field holds when they run.
     */
    private CallDialog dialog;

    private MediaPlayer mp;
    /**
     * Static, so every instance of this receiver shares one engine; each non-registration
     * broadcast shuts it down and replaces it.
     */
    private static TextToSpeech textToSpeech;
    AssetFileDescriptor fileDescriptor = null;
    /**
     * Alert text of the latest push, used both as the dialogs' message and as the spoken text.
     */
    private String message;
    private NotificationManager nm;
    String  order_id;
    String from;
    /**
     * type starts as an empty string. type, order_id and from are reassigned only when the push
     * extras hold valid JSON, so otherwise they keep this instance's earlier values.
     */
    String type = "";
    /**
     * Kept from onReceive for the dialog button handlers and HTTP callbacks, which run later.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hawk returns true when is_first_enter has never been stored, so the registration ID is
        // taken only after that flag is saved as false; before that, a registration broadcast
        // falls through to the else branch like a push.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())&& !Hawk.get("is_first_enter", true)) {
            Api.registrationID = intent.getExtras().getString("cn.jpush.android.REGISTRATION_ID");
            context.startService(new Intent(context, RegisterService.class));
        }else {
            // A new TextToSpeech is created for each broadcast, and the previous push's engine is
            // shut down. It initialises asynchronously, and onInit sets the language.
            if (textToSpeech != null) textToSpeech.shutdown();
            textToSpeech = new TextToSpeech(BaseApplication.context.getApplicationContext(), this);
            if (nm == null) {
                nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            this.context = context;
            Bundle bundle = intent.getExtras();
            // Takes the player from BaseApplication; receivingNotification stops and resets it
            // before loading a new sound.
            mp = BaseApplication.InitMediaPlayer();
            receivingNotification(context, bundle, intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle, String action) {
        message = bundle.getString("cn.jpush.android.ALERT");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        // Posted on every non-registration broadcast, before the extras are read, and also for
        // opened notifications.
        EventBus.getDefault().post("0", "new_order");
        if (!TextUtils.isEmpty(extras)) {
            Log.e(TAG, "extras: " + extras);
            Log.e(TAG, "message: " + message);
            try {
                JSONObject jsonObject = new JSONObject(extras);
                // Each key falls back to an empty string when absent; a parse error leaves all
                // three fields as they were.
                type = (jsonObject != null && jsonObject.has("type")) ? jsonObject.getString("type") : "";
                order_id = (jsonObject != null && jsonObject.has("order_id")) ? jsonObject.getString("order_id") : "";
                from = (jsonObject != null && jsonObject.has("from")) ? jsonObject.getString("from") : "";

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An opened notification ends here, before any sound, dialog or speech.
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            if ("orderMsg".equals(type) && !TextUtils.isEmpty(order_id)){}
            return;
        }

        try {
            if(!TextUtils.isEmpty(type)) {
                // reset returns the player to its idle state, the only state from which
                // setDataSource may be called, so a sound still playing is stopped first.
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();
                Log.e(TAG, "type: " + type);
                if ("newOrder".equals(type)) {
                    // Passes false, so the confirm dialog is filled and shown only if it is not
                    // already showing.
                    dealwithDialog(type,order_id,false, context.getString(R.string.骑手来单啦), context.getString(R.string.取消), context.getString(R.string.查看));
                    fileDescriptor = context.getAssets().openFd("neworder.mp3");
                } else if ("newMsg".equals(type)) {
                    fileDescriptor = context.getAssets().openFd("newmsg.mp3");
                } else if ("cancelOrder".equals(type)) {
                    fileDescriptor = context.getAssets().openFd("cancelorder.mp3");
                } else if ("cuiOrder".equals(type)) {
                    // Needs non-empty order_id and from; without them only the sound plays.
                    showCuidanDialog(order_id,from,context);
                    fileDescriptor = context.getAssets().openFd("cuiorder.mp3");
                } else if ("paiOrder".equals(type)) {
                    // Passes true, so a confirm dialog already showing is dismissed and replaced
                    // by this one.
                    dealwithDialog(type,order_id,true, context.getString(R.string.系统派单), context.getString(R.string.查看), context.getString(R.string.接单));
                    fileDescriptor = context.getAssets().openFd("paiorder.mp3");
                }else if ("platagree".equals(type)) {
                    fileDescriptor = context.getAssets().openFd("platagree.mp3");
                }else if ("shopagree".equals(type)) {
                    fileDescriptor = context.getAssets().openFd("shopagree.mp3");
                }else if ("timeoutOrder".equals(type)) {
                    fileDescriptor = context.getAssets().openFd("timeoutOrder.mp3");
                }else if ("transferOrder".equals(type)) {
                    fileDescriptor = context.getAssets().openFd("transferOrder.mp3");
                }else if ("tuiOrder".equals(type)) {
                    fileDescriptor = context.getAssets().openFd("tuiOrder.mp3");
                }else if ("ycOrder".equals(type)) {
                    fileDescriptor = context.getAssets().openFd("ycOrder.mp3");
                }
                if (fileDescriptor != null) {
                    // Assets sit inside the APK file, so the start offset and length select just
                    // this entry.
                    mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),fileDescriptor.getLength());
                    // prepare loads the sound synchronously on the receiving thread before
                    // playback starts.
                    mp.prepare();
                    mp.start();
                    // The player keeps its own copy of the descriptor.
                    fileDescriptor.close();
                }
            }
        } catch (IOException e) {
            // An asset or player IOException is only logged; the speech step below still runs.
            e.printStackTrace();
        }
        // Only with Global.speech set. The engine created in onReceive initialises asynchronously,
        // and the task speaks 1000 ms later on the timer's own thread; QUEUE_FLUSH drops anything
        // the engine still had queued.
        if(Global.speech){
            Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run(){
                    if(textToSpeech != null){
                        textToSpeech.setPitch(1.f);
                        textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    // One run only, so the timer's thread ends here.
                    timer.cancel();
                }
            } , 1000);
        }
    }

    /**
     * Shows a reminder dialog with the alert text; its positive button opens the order detail for
     * order_id and from. Nothing is shown unless both values are non-empty.
     */
    private void showCuidanDialog(String order_id, String from,Context context){
        if(TextUtils.isEmpty(order_id) || TextUtils.isEmpty(from)){
            return;
        }
        CallDialog callDialog = new CallDialog(context);
        callDialog.setTipTitle(context.getString(R.string.用户正在催单));
        callDialog.setMessage(message);
        callDialog.setNegativeButton(context.getString(R.string.取消), new View.OnClickListener(){

                    @Override
                    public void onClick(View view){
                        callDialog.dismiss();
                    }
                });
        callDialog.setPositiveButton(context.getString(R.string.查看), new View.OnClickListener(){

                    @Override
                    public void onClick(View view){
                        Intent intent = MainActivity.getToOrderDetailIntent(context,order_id,from);
                        // The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                        // needed to start one from it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

        // With no activity window, the dialog needs a system overlay window type. From Android 8.0
        // apps must use TYPE_APPLICATION_OVERLAY for this, and earlier versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            callDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        }else {
            callDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        callDialog.show();
    }

    /**
     * 初始化自定义Dialog
     * @param type
     * @param order_id
     * @param btm_title
     * @param positiveText
     */
    private void dealwithDialog(String type,String order_id,boolean is_en_line,String btm_title, String left_text, String positiveText) {
        // Starts from BaseApplication's shared confirm dialog. With is_en_line true, a dialog
        // already showing is dismissed, reset through IsNullInintConfirmDialog and fetched again,
        // so this push is shown anyway. With false, a showing dialog is left alone and this push
        // gets no dialog.
        dialog = BaseApplication.InintConfirmDialog();
        if (is_en_line) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                BaseApplication.IsNullInintConfirmDialog();
                dialog = BaseApplication.InintConfirmDialog();
            }
            initDialog(type,order_id,btm_title, left_text, positiveText);
        } else {
            if (!dialog.isShowing()) {
                initDialog(type,order_id,btm_title, left_text, positiveText);

            }
        }
    }

    /**
     * Fills the dialog with the alert text, title and two buttons, then shows it. Each button
     * first dismisses the dialog if it is showing and resets the shared instance. For paiOrder the
     * negative button sends a cancel request and the positive one a grab request. For newOrder the
     * positive button opens MainActivity with type newOrder.
     */
    private void initDialog(String type,String order_id, String btm_titile, String left_textString, String positiveTextString){
        if(dialog != null) {
            dialog
                    .setMessage(message)
                    .setTipTitle(btm_titile)
                    .setNegativeButton(left_textString, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                BaseApplication.IsNullInintConfirmDialog();
                            }
                            if(type.equals("paiOrder")){
                                requestCancelOrder("staff/waimai/order/cancel",order_id);
                            }
                        }
                    })
                    .setPositiveButton(positiveTextString, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                BaseApplication.IsNullInintConfirmDialog();
                            }
                            if(type.equals("paiOrder")){
                                requestqiangOrder("staff/waimai/order/qiang",order_id);
                            } else if (type.equals("newOrder")){
                                Intent intent = new Intent();
                                intent.setClass(context, MainActivity.class);
                                intent.putExtra("type","newOrder");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }

                    });
            // For paiOrder the negative button is set a second time, with a handler that opens
            // MainActivity with type newOrder, and only if the dialog is still showing.
            if("paiOrder".equals(type)) {
                dialog.setNegativeButton(context.getString(R.string.查看), view -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        BaseApplication.IsNullInintConfirmDialog();
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        intent.putExtra("type","newOrder");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * 抢单
     */
    private void requestqiangOrder(String url,String order_id) {
        // Sends {"order_id": ...} as the body to url. An error field of "0" counts as success:
        // MainActivity opens with type paiOrder and a success toast shows. Any other value shows
        // the server's message, and onFailure shows nothing.
        try {
            JSONObject obj = new JSONObject();
            obj.put("order_id", order_id);
            HttpUtils.httpRequest(url,obj.toString(), new HttpRequestCallback() {
                @Override
                public void onSuccess(StaffResponse staffResponse){
                    if (staffResponse.error.equals("0")) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type","paiOrder");
                        context.startActivity(intent);
                        ToastUtil.show(BaseApplication.getContext(), R.string.抢单成功2);
                    } else {
                        ToastUtil.show(BaseApplication.getContext(), staffResponse.message);
                    }
                }
                @Override
                public void onFailure(int code, String msg){}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒绝
     */
    private void requestCancelOrder(String url,String order_id) {
        // Same body and error check as requestqiangOrder, but success only shows a toast.
        try {
            JSONObject obj = new JSONObject();
            obj.put("order_id", order_id);
            HttpUtils.httpRequest(url,obj.toString(), new HttpRequestCallback() {
                @Override
                public void onSuccess(StaffResponse staffResponse){
                    if (staffResponse.error.equals("0")) {
                        ToastUtil.show(BaseApplication.getContext(), R.string.弃单成功2);
                    } else {
                        ToastUtil.show(BaseApplication.getContext(), staffResponse.message);
                    }
                }
                @Override
                public void onFailure(int code, String msg){}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInit(int status) {
        // Called once the engine is ready; only on success is the language set, to Locale.CHINA
        // (zh_CN).
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINA);
        }
    }


    /**
     * Returns true only when the first running task's top activity belongs to this app's package;
     * a null context or an empty list gives false. Up to 20 tasks are requested, but only the
     * first is read.
     */
    public boolean isTasKrun(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(20);
            if (list.size() > 0) {
                ComponentName topActivity = list.get(0).topActivity;
                if (topActivity != null && topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
