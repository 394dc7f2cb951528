/*
 * Sends API calls to the shop server through OkGo, putting the same identity form fields on every
 * post and sending a null payload as an empty data field. The callback methods turn OkGo's request
 * lifecycle into calls on a caller-supplied listener. When isShow is set, a progress dialog
 * appears on start and is dismissed when the request ends, and the listener's animate hooks mark
 * the start and any error. postWithObserver returns the same post as an RxJava Flowable instead of
 * taking a callback.
 */
package com.dorronor.shbstaff.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.widget.BaseApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okrx2.adapter.FlowableBody;
import com.orhanobut.logger.Logger;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;

public class HttpUtils2 {


    /**
     * Results arrive as the raw response body together with the api name, so one listener can tell
     * apart replies from different endpoints. Parsing and server error codes are left to the
     * listener.
     */
    public static void postUrl(final Context context, final String api, String requestData, final boolean isShow, final OnRequestSuccessCallback onRequestSuccessCallback) {
        // With no network nothing is sent. The listener gets only onErrorAnimate and a no-network
        // toast, never onBeforeAnimate.
        if (Utils.isHasNet(context)) {
            HttpHeaders headers1 = new HttpHeaders();
            headers1.put("User-Agent", BaseApplication.useAgent);
            // Tagging the request with the context lets OkGo cancel all of that context's requests
            // by tag.
            OkGo.<String>post(Api.server("https://wm.shop.example/" + "api.php")).tag(context).
                    params("API", api).params("CLIENT_API", "STAFF").params("CLIENT_OS", "ANDROID")
                    .params("CLIENT_VER", Api.CLIENT_VER).params("CITY_ID", Api.CITY_ID).
                    params("REGISTER_ID", Api.registrationID).params("TOKEN", Api.TOKEN)
                    .params("data", requestData == null ? "" : requestData).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    if (isShow) {
                        ProgressDialogUtil.dismiss();
                    }
                    Logger.json(response.body());
                    onRequestSuccessCallback.onSuccess(api, response.body());
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                    if (isShow) {
                        ProgressDialogUtil.showProgressDialog(context);
                    }
                    // onBeforeAnimate runs on every start, whether or not the dialog is shown.
                    onRequestSuccessCallback.onBeforeAnimate();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (isShow) {
                        ProgressDialogUtil.dismiss();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // The exception message is logged only when present. The user always sees the
                    // generic network-error toast, and the listener gets onErrorAnimate but no
                    // onSuccess.
                    if (!TextUtils.isEmpty(response.getException().getMessage())) {
                        Logger.d(response.getException().getMessage());
                    }
                    ToastUtil.show(context, context.getString(R.string.网络异常));
                    onRequestSuccessCallback.onErrorAnimate();
                    if (isShow) {
                        ProgressDialogUtil.dismiss();
                    }
                }
            });
        } else {
            onRequestSuccessCallback.onErrorAnimate();
            ToastUtil.show(context, context.getString(R.string.当前无网络));
        }
    }

    /**
     * Has the same lifecycle as postUrl, but also uploads the single file at filePath as a
     * multipart part. filePath must not be null, because java.io.File rejects a null path with a
     * NullPointerException.
     */
    public static void postUrlWithFile(final Context context, final String api, String requestData, String filePath, final boolean isShow, final OnRequestSuccessCallback onRequestSuccessCallback) {
        if (Utils.isHasNet(context)) {
            HttpHeaders headers1 = new HttpHeaders();
            ArrayList<File> files = new ArrayList<>();
            File mFile = new File(filePath);
            files.add(mFile);
            String fileKey = "file";
            // The file's form key is photo for staff/waimai/msg/sendimgmsg and file for every
            // other api.
            if (api.equals("staff/waimai/msg/sendimgmsg")) {
                fileKey = "photo";
            }
            headers1.put("User-Agent", BaseApplication.useAgent);
            OkGo.<String>post(Api.server("https://wm.shop.example/" + "api.php")).tag(context).
                    params("API", api).params("CLIENT_API", "STAFF").params("CLIENT_OS", "ANDROID")
                    .params("CLIENT_VER", Api.CLIENT_VER).params("CITY_ID", Api.CITY_ID).
                    params("REGISTER_ID", Api.registrationID).params("TOKEN", Api.TOKEN)
                    .addFileParams(fileKey, files).params("data", requestData == null ? "" : requestData).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    if (isShow) {
                        ProgressDialogUtil.dismiss();
                    }
                    Logger.json(response.body());
                    onRequestSuccessCallback.onSuccess(api, response.body());
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                    if (isShow) {
                        ProgressDialogUtil.showProgressDialog(context);
                    }
                    onRequestSuccessCallback.onBeforeAnimate();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (isShow) {
                        ProgressDialogUtil.dismiss();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (!TextUtils.isEmpty(response.getException().getMessage())) {
                        Logger.d(response.getException().getMessage());
                    }
                    ToastUtil.show(context, context.getString(R.string.网络异常));
                    onRequestSuccessCallback.onErrorAnimate();
                    if (isShow) {
                        ProgressDialogUtil.dismiss();
                    }
                }
            });
        } else {
            onRequestSuccessCallback.onErrorAnimate();
            ToastUtil.show(context, context.getString(R.string.当前无网络));
        }
    }


    /**
     * Unlike postUrl, this makes no network check and hands the body to onRequestSuccess.convert,
     * which does the parsing. onAfter always runs last from onFinish, after either success or
     * error.
     */
    public static void postUrlWithBaseResponse(final Context context, final String api,
                                               final String requestData, final boolean isShow, final OnRequestSuccess onRequestSuccess) {
        HttpHeaders headers1 = new HttpHeaders();
        headers1.put("User-Agent", BaseApplication.useAgent);
        OkGo.<String>post(Api.server("https://wm.shop.example/" + "api.php")).tag(context).
                params("API", api).params("CLIENT_API", "STAFF").params("CLIENT_OS", "ANDROID")
                .params("CLIENT_VER", Api.CLIENT_VER).params("CITY_ID", Api.CITY_ID).params("TOKEN", Api.TOKEN)
                .params("REGISTER_ID", Api.registrationID).params("data", requestData == null ? "" : requestData).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Exceptions from showing the dialog or from onBeforeAnimate are caught and
                // printed, so they do not propagate out of OkGo's start callback.
                try {
                    if (isShow) {
                        ProgressDialogUtil.showProgressDialog(context);
                    }
                    onRequestSuccess.onBeforeAnimate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Any exception thrown while converting, such as a parse error on malformed
                    // JSON, is logged and turned into onErrorAnimate followed by onFailure with
                    // that exception.
                    onRequestSuccess.convert(response.body(), api);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        Logger.e(e.getMessage());
                    }
                    onRequestSuccess.onErrorAnimate();
                    onRequestSuccess.onFailure(e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport errors trigger only onErrorAnimate. onFailure is reserved for failures
                // inside convert.
                super.onError(response);
                if (!TextUtils.isEmpty(response.getException().getMessage())) {
                    Logger.e(response.getException().getMessage());
                }
                onRequestSuccess.onErrorAnimate();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isShow) {
                    ProgressDialogUtil.dismiss();
                }
                onRequestSuccess.onAfter();
            }
        });

    }

    /**
     * Builds the same post as the other methods but returns it adapted into a Flowable that emits
     * the response body converted to a String. No tag, dialog or listener is involved, and the
     * caller subscribes to run it.
     */
    public static Flowable<String> postWithObserver(String api, String requestData){
        Log.e("tag","url->"+api);
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", BaseApplication.useAgent);
        return OkGo.<String>post(Api.server("https://wm.shop.example/" + "api.php")).
                params("API", api)
                .params("CLIENT_API", "STAFF")
                .params("CLIENT_OS", "ANDROID")
                .params("CLIENT_VER", Api.CLIENT_VER)
                .params("CITY_ID", Api.CITY_ID).
                        params("TOKEN", Api.TOKEN).
                        params("REGISTER_ID", Api.registrationID)
                .params("data", requestData == null ? "" : requestData)
                .converter(new StringConvert()).adapt(new FlowableBody<String>());
    }

    public static void downloadBitmap(String imgUrl){
        OkGo.<Bitmap>get(imgUrl).execute(new BitmapCallback() {
            @Override
            public void onSuccess(Response<Bitmap> response) {

            }
        });
    }
}
