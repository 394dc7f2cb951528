/*
 * Settings screen for a staff account. It reads the account's work state from the server, and
 * keeps it in step with the reminder toggle by sending status changes and re-reading the account.
 * The volume seek bar sets the music stream volume and stores it. The screen also turns
 * text-to-speech on or off through an engine init and a voice-data check, and handles logout and
 * account removal. A view model supplies the agreement addresses the agreement rows open. Toggle
 * states are kept in Hawk storage and Global flags, and some actions notify listeners through the
 * "request_new_order" EventBus tag.
 */
package com.dorronor.shbstaff.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.AudioManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.Engine;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.model.ActivityCollector;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.model.Global;
import com.dorronor.shbstaff.model.MyProtocolViewModel;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.utils.CustomLoadingIndicatorDialog;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.SnackUtils;
import com.dorronor.shbstaff.utils.ToastUtil;
import com.dorronor.shbstaff.utils.Utils;
import com.dorronor.shbstaff.widget.DownloadTTSDialog;
import com.dorronor.shbstaff.widget.ExitTipDialog;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";
    /**
     * These view fields are left package-private so the generated ViewBinder can assign them; they
     * are null after the binder unbinds.
     */
    ImageView titleBack;
    TextView titleName;
    ToggleButton remind;
    ToggleButton vibrator;
    RelativeLayout warningLayout, checkUpdate;
    TextView exitLogin;
    SeekBar settingSeekbar;
    TextView volumeNum;
    TextView version;
    TextView workStatus;
    ToggleButton speech;
    /**
     * Request code for the voice-data check started in checkTts; onActivityResult acts only on
     * results carrying it.
     */
    private static final int CHECK_CODE = 0x1;
    TextView whatSpeech;
    DisplayMetrics displayMetrics;
    /**
     * width is the screen width in pixels. fDensity is the horizontal pixel offset per volume
     * step, used to slide the percent label along with the seek bar.
     */
    int width, fDensity;
    /**
     * One params object is shared by initData and the seek bar listener, so each change moves the
     * label by rewriting its left margin.
     */
    RelativeLayout.LayoutParams paramsStrength;
    /**
     * volumeStep is the percent shown per volume step, computed with integer division as 100 /
     * streamMaxVolume.
     */
    int streamMaxVolume, volumeStep;
    RelativeLayout rProtocol, rYinsi, rlXiaoxiu, rlXiaoxiuRecord;
    ProgressDialog downloadDialog;
    /**
     * Created each time speech is switched on and shut down on the next switch-on or in onDestroy.
     */
    TextToSpeech tts;
    TextView tvXiaoxiu, tvXiaoxiuRecord;
    /**
     * Account data from the last requestAccount call that returned error "0". It stays null until
     * then, and the rest-related rows check for that.
     */
    Data data;

    @Override
    public void initView() {
        // The layout must be set before ButterKnife.bind, which looks up every required id in it.
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        ViewModelProvider provider = ViewModelProviders.of(this);
        MyProtocolViewModel myProtocol = provider.get(MyProtocolViewModel.class);
        // Each new value overwrites the static Api addresses; the r_protocol and r_yinsi rows read
        // Api.protocol and Api.privacy_policy at click time.
        myProtocol.getContent().observe(this, model->{
            try {
                Log.d(TAG, "initData: 数据发生变化了... "+model.getPrivacy_protocol());
                Api.privacy_protocol = model.getPrivacy_protocol();
                Api.privacy_policy = model.getPrivacy_policy();
                Api.protocol = model.getProtocol();
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        titleName.setText(R.string.设置);
        // Runs asynchronously, so the remind toggle and work label are filled in later from the
        // server response.
        requestAccount();

        version.setText("V" + Utils.getVersion());

        downloadDialog = new ProgressDialog(this);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setTitle(R.string.正在下载);
        // Underlines the help link text by replacing the paint's flags.
        whatSpeech.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if (Global.vibrator)
            vibrator.setChecked(true);
        else
            vibrator.setChecked(false);

        // Vibration is forced off when the remind toggle is unchecked at this point, matching the
        // rule enforced in onClick that vibration needs reminders.
        if (!remind.isChecked())
            vibrator.setChecked(false);
        if (Global.speech)
            speech.setChecked(true);
        else
            speech.setChecked(false);

        paramsStrength = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: if the screen is 1080 px wide, 51 dp converts to 153 px, and the max volume is
        // 15, each step moves the label (1080 - 153) / 15 = 61 px.
        fDensity = (width - Utils.dipToPx(this, 51)) / streamMaxVolume;
        settingSeekbar.setMax(streamMaxVolume);

        // The stored volume defaults to half of the maximum, and the same value is applied to the
        // music stream on the next line.
        settingSeekbar.setProgress(Hawk.get("volume", streamMaxVolume / 2));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Hawk.get("volume", streamMaxVolume / 2), 0);

        paramsStrength.leftMargin = settingSeekbar.getProgress() * fDensity;
        volumeNum.setLayoutParams(paramsStrength);
        // With a maximum of 15, volumeStep is 100 / 15 = 6, so step 14 reads 84%.
        volumeStep = 100 / streamMaxVolume;

        // The maximum would read 15 × 6 = 90% with the truncated step, so it is shown as 100%
        // explicitly.
        if (settingSeekbar.getProgress() == settingSeekbar.getMax())
            volumeNum.setText("100%");
        else
            volumeNum.setText(settingSeekbar.getProgress() * volumeStep + "%");

        volumeNum.setLayoutParams(paramsStrength);

        settingSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, from the user or from code, is stored and applied to the stream at
                // once, with no UI flag passed to the audio manager.
                Hawk.put("volume", progress);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                paramsStrength.leftMargin = progress * fDensity;
                volumeStep = 100 / streamMaxVolume;
                volumeNum.setLayoutParams(paramsStrength);

                if (progress == seekBar.getMax())
                    volumeNum.setText("100%");
                else
                    volumeNum.setText(progress * volumeStep + "%");
            }
        });
    }

    /**
     * A loading dialog is shown and then dismissed from both callbacks. On error "0" the account's
     * status "1" checks remind and shows the work label; any other status unchecks it. The rest
     * label turns green unless rest_status is "3". A null body or missing field throws inside the
     * try, which shows a toast and writes a crash file.
     */
    private void requestAccount() {
        CustomLoadingIndicatorDialog.showProgressDialog(this);
        Call<StaffResponse> call = HttpUtils.requestData("staff/account/index", "");
        call.enqueue(new Callback<StaffResponse>() {
            @Override
            public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                try {
                    StaffResponse mdata = response.body();
                    //正确返回解析数据
                    if (mdata.error.equals("0")) {
                        data = mdata.data;
                        if (data.status.equals("1")) {
                            remind.setChecked(true);
                            workStatus.setText(R.string.工作);
                        } else {
                            remind.setChecked(false);
                            workStatus.setText(R.string.休息);
                        }
                        tvXiaoxiu.setText(data.rest_label);
                        tvXiaoxiu.setTextColor(data.rest_status.equals("3") ? getResources().getColor(R.color.text_color) : getResources().getColor(R.color.green));
                    }

                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                } finally {
                    CustomLoadingIndicatorDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<StaffResponse> call, Throwable t) {
                CustomLoadingIndicatorDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHECK_CODE) {
            // Any other result means voice data is missing or unusable, and the install screen is
            // opened.
            if (resultCode == Engine.CHECK_VOICE_DATA_PASS) {//已存在语音文件，可以正常使用语音功能；
                // Reached only after checkTts, which runs after a successful engine init in the
                // speech click, so tts is set here.
                int result = tts.setLanguage(Locale.CHINA);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    // If a recognised speech engine is installed, the user is sent to
                    // accessibility settings with a hint; otherwise a dialog offers a download.
                    // Either way speech stays off.
                    if (isTTSApp()) {
                        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                        Toast.makeText(this, R.string.文字转语音, Toast.LENGTH_LONG).show();
                    } else {
                        new DownloadTTSDialog(SettingActivity.this).show();
                    }
                    speech.setChecked(false);
                } else {
                    // Speech is turned on only after the Chinese language is accepted, and both
                    // the global flag and the stored value are updated.
                    speech.setChecked(true);
                    Global.speech = true;
                    Hawk.put("speech", true);
                }
            } else {
                speech.setChecked(false);
                //缺少文本朗读文件，将会安装
                Intent installIntent = new Intent();
                installIntent.setAction(Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.remind://叫配送提醒
                // The click has already flipped the toggle, so isChecked is the new state. Each
                // branch updates the label, notifies listeners on "request_new_order" and sends
                // the matching status, 1 or 0.
                if (remind.isChecked()) {
                    Hawk.put("remind", true);
                    workStatus.setText(R.string.工作);
                    EventBus.getDefault().post(true, "request_new_order");
                    requestWorkStatus("staff/account/set_work_status", 1);
                } else {
                    Hawk.put("remind", false);
                    workStatus.setText(R.string.休息);
                    // Turning reminders off also turns vibration off and stores that, keeping the
                    // rule that vibration needs reminders.
                    if (vibrator.isChecked()) {
                        vibrator.setChecked(false);
                        Hawk.put("vibrator", false);
                        Global.vibrator = false;
                    }
                    EventBus.getDefault().post(false, "request_new_order");
                    requestWorkStatus("staff/account/set_work_status", 0);
                }
                break;
            case R.id.vibrator://震动提醒
                // Vibration can be changed only while reminders are on; otherwise the toggle is
                // reset and a snack explains why.
                if (remind.isChecked()) {
                    if (vibrator.isChecked()) {
                        Hawk.put("vibrator", true);
                        Global.vibrator = true;
                    } else {
                        Hawk.put("vibrator", false);
                        Global.vibrator = false;
                    }
                } else {
                    vibrator.setChecked(false);
                    Global.vibrator = false;
                    SnackUtils.show(remind, getString(R.string.都不提醒了为什么还要振动呢), null);
                }
                break;
            case R.id.exit_login://退出登录
                new ExitTipDialog(this, new ExitTipDialog.setTipDialogCilck() {

                    @Override
                    public void setPositiveListener() {
                        requestLoginOut();
                    }

                    @Override
                    public void setNegativeListener() {

                    }
                }).show();
                break;
            case R.id.check_update://检查更新
                // Relies on MainActivity.instance being set, which happens outside this class.
                MainActivity.instance.upData(this, true);
                break;
            case R.id.speech://语音功能
                // Switching on does not set Global.speech here; that happens in onActivityResult
                // once the voice data and language check pass. The toggle keeps its checked state
                // until then.
                if (speech.isChecked()) {
                    // Only the newest engine is kept, so an earlier one is shut down first.
                    if (tts != null) tts.shutdown();
                    tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            // Any status other than SUCCESS leaves the check unstarted, so nothing
                            // further happens for this click.
                            if (status == TextToSpeech.SUCCESS) {
                                checkTts();
                            }
                        }
                    });
                } else {
                    // Switching off only clears the flag and stored value; the existing engine
                    // stays alive until the next switch-on or onDestroy.
                    Global.speech = false;
                    Hawk.put("speech", false);
                }
                break;
            case R.id.what_speech://什么是语音助手
                intent.setClass(this, WhatSpeechActivity.class);
                intent.putExtra("url", "http://www.vendor.example/wap/news/help-596.html");
                startActivity(intent);
                break;
            // Matched against the same R class the binder used for title_back.
            case com.guanghe.didaps.R.id.title_back:
                finish();
                break;
            case R.id.rl_remove:
                showRemoveAccountDialog();
                break;
            case R.id.r_protocol:
                intent.setClass(this, WhatSpeechActivity.class);
                intent.putExtra("url", Api.protocol);
                startActivity(intent);
                break;
            case R.id.r_yinsi:
                intent.setClass(this, WhatSpeechActivity.class);
                intent.putExtra("url", Api.privacy_policy);
                startActivity(intent);
                break;
            case R.id.rl_xiaoxiu:
                // Uses the account data from the last successful requestAccount; before one there is
                // no address to open.
                if (data == null) break;
                intent.setClass(this, WhatSpeechActivity.class);
                intent.putExtra("url", data.rest_url);
                startActivity(intent);
                break;
            case R.id.rl_xiaoxiu_record:
                if (data == null) break;
                intent.setClass(this, WhatSpeechActivity.class);
                intent.putExtra("url", data.restlog_url);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showRemoveAccountDialog() {
        new AlertDialog.Builder(this)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                }).setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            removeAccount();
        })
                .setTitle("温馨提示").setMessage("确定要注销账号吗")
                .create()
                .show();
    }

    /**
     * Sends the push registration id to the cancellation endpoint. A reply with error "0" logs
     * out; a network failure also logs out locally and shows a network message.
     */
    private void removeAccount() {
        JSONObject object = new JSONObject();
        try {
            object.put("register_id", Api.registrationID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpRequest("magic/cancellation", object.toString(), new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse mData) {
                try {
                    if ("0".equals(mData.error)) {
                        loginOut();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CustomLoadingIndicatorDialog.dismiss();
                loginOut();
                SnackUtils.show(exitLogin, getString(R.string.网络出了点小问题), null);
            }
        });
    }

    /**
     * 注销登录
     */
    private void requestLoginOut() {
        // Logs out locally whether the server call succeeds or fails; success does not inspect the
        // reply.
        CustomLoadingIndicatorDialog.showProgressDialog(this);
        HttpUtils.httpRequest("staff/entry/logout", "", new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse mData) {
                try {
                    loginOut();
                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                } finally {
                    CustomLoadingIndicatorDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CustomLoadingIndicatorDialog.dismiss();
                loginOut();
                SnackUtils.show(exitLogin, getString(R.string.网络出了点小问题), null);
            }
        });
    }

    /**
     * Clears the stored user, tokens and push registration id, stops push delivery, notifies
     * listeners with false and blanks Api.TOKEN. The login screen is started last, after
     * ActivityCollector.finishAll has run.
     */
    private void loginOut() {
        Intent intent = new Intent(this, NewLoginActivity.class);
        ActivityCollector.finishAll();
        Hawk.put("user", null);
        Hawk.put("token", null);
        Hawk.put("upload_token", null);
        Hawk.put("register_id", null);
        //注销极光推送
        JPushInterface.stopPush(getApplicationContext());
        EventBus.getDefault().post(false, "request_new_order");
        Api.TOKEN = "";
        startActivity(intent);
    }

    /**
     * Posts {"status": status} to the given endpoint. A reply shows the server message and
     * re-reads the account, so the toggle and labels follow the server's state. A failure does
     * nothing, leaving the toggle as the user set it.
     */
    private void requestWorkStatus(String url, int status) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Call<StaffResponse> call = HttpUtils.requestData(url, object.toString());
        call.enqueue(new Callback<StaffResponse>() {
            @Override
            public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                try {
                    StaffResponse mdata = response.body();
                    SnackUtils.show(exitLogin, mdata.message, null);
                    requestAccount();
                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                }
            }

            @Override
            public void onFailure(Call<StaffResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Result arrives in onActivityResult under CHECK_CODE.
     */
    public void checkTts() {
        Intent intent = new Intent();
        intent.setAction(Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(intent, CHECK_CODE);
    }

    /**
     * Scans every installed package and returns true on the first case-insensitive match with
     * either of two speech engine package names, false if neither is found.
     */
    public boolean isTTSApp() {
        PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.iflytek.speechcloud")) {
                return true;
            } else if (packageInfo.packageName.equalsIgnoreCase("com.google.android.tts")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the account each time the screen comes back, so changes made in the opened
        // pages show here.
        requestAccount();
    }

    @Override
    protected void onDestroy() {
        // The speech engine stays bound to its service until it is shut down.
        if (tts != null) tts.shutdown();
        super.onDestroy();
    }
}
