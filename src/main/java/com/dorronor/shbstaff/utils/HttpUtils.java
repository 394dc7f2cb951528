/*
 * Builds and sends the staff client's API calls to the shop server in two styles. Retrofit methods
 * return a Call for the caller to run, while okhttpfinal multipart posts report their results
 * through callbacks. Every request carries the same identity fields (client API and OS, city,
 * token, registration ID, client version) from Api and the User-Agent from BaseApplication. The
 * Retrofit client for the main server is built once and kept in a static field. httpRequest and
 * httpCityRequest inspect the server's error code, send code 101 to the login screen and store any
 * Set-Cookie header in BaseApplication.cookieStore.
 */
package com.dorronor.shbstaff.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.dorronor.shbstaff.interfaces.ApiRequestInterface;
import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.listener.HttpRequestCityCallback;
import com.dorronor.shbstaff.model.ActivityCollector;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.CityResponse;
import com.dorronor.shbstaff.model.StaffListResponse;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.widget.BaseApplication;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {

    /**
     * Built lazily on the first getRetrofitClient call and reused after that, so every Retrofit
     * call to the main server shares one OkHttpClient, its cookie jar and its connection settings.
     */
    private static Retrofit retrofitClient;

    /**
     * Creates a new ApiRequestInterface proxy on each call, which stays cheap because the Retrofit
     * instance behind it is cached.
     */
    public static ApiRequestInterface getRetrofit() {
        return getRetrofitClient().create(ApiRequestInterface.class);
    }

    private static Retrofit getRetrofitClient() {
        if (null != retrofitClient) {
            return retrofitClient;
        }


        //OKHttp
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, including the token and the other form
        // fields.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Cookies go through the application-wide jar from BaseApplication, so cookies set by the
        // server are sent on later Retrofit requests. Failed connections are retried, and a
        // connection attempt gives up after 15 seconds.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .cookieJar(BaseApplication.getCookieJar())
                .build();
        // Retrofit

        retrofitClient = new Retrofit.Builder()
                .baseUrl(Api.server("https://wm.shop.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofitClient;
    }

    public static Call<StaffResponse> requestData(String api, String data) {
        // The fixed fields identify the caller as the STAFF client on ANDROID. An empty or null
        // registration ID is sent as null rather than as an empty string. The api argument picks
        // the endpoint, and data carries the request payload.
        Call<StaffResponse> call = getRetrofit().requestData(api,
                "STAFF",
                "ANDROID",
                Api.CITY_ID,
                Api.TOKEN,
                TextUtils.isEmpty(Api.registrationID) ? null : Api.registrationID,
                data,
                BaseApplication.useAgent,
                Api.CLIENT_VER);
        // The raw Call is wrapped in CallProxy, so callers get that wrapper and not Retrofit's own
        // Call. requestStaffList returns its Call unwrapped.
        return new CallProxy<>(call);
    }

    /**
     * retrofit2 client for the SaaS service, built anew on each call
     */
    public static ApiRequestInterface getRetrofit2() {
        //OKHttp
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Uses the same client settings as the cached client, but the base URL is used as given
        // and is not passed through Api.server.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .cookieJar(BaseApplication.getCookieJar())
                .build();
        // Retrofit
        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl("https://www.vendor.example/saas/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofitClient.create(ApiRequestInterface.class);
    }

    public static Call<StaffListResponse> requestStaffList(String data){
        // Always targets the staff/order/rider endpoint, with the same identity fields as
        // requestData.
        return getRetrofit().requestStaffList("staff/order/rider",
                "STAFF",
                "ANDROID",
                Api.CITY_ID,
                Api.TOKEN,
                TextUtils.isEmpty(Api.registrationID) ? null : Api.registrationID,
                data,
                BaseApplication.useAgent,
                Api.CLIENT_VER);
    }

    /**
     * 上传文件
     */
    public static void requestFileData(String api, String data, File sourceFile,
                                       final BaseHttpRequestCallback<StaffResponse> callback) {
        // Posts a multipart form through okhttpfinal instead of Retrofit. The result reaches the
        // caller's callback directly, with none of the error-code handling done in httpRequest,
        // and no network check is made first.
        RequestParams params = new RequestParams();
        params.addFormDataPart("CLIENT_API", "STAFF");
        params.addFormDataPart("CLIENT_OS", "ANDROID");
        params.addFormDataPart("CITY_ID", Api.CITY_ID);
        params.addFormDataPart("REGISTER_ID", Api.registrationID);
        params.addFormDataPart("TOKEN", Api.TOKEN);
        params.addFormDataPart("CLIENT_VER", Api.CLIENT_VER);
        params.addHeader("User-Agent", BaseApplication.useAgent);
        if (sourceFile != null) {
            // The file's form field depends on the endpoint: staff/account/verify takes it as
            // photo, and every other api takes it as face. With a null sourceFile no file part is
            // sent.
            if (api.equals("staff/account/verify")) {
                params.addFormDataPart("photo", sourceFile);
            } else {
                params.addFormDataPart("face", sourceFile);
            }
        }
        // The data part is left out when data is null or empty, so the form then carries only the
        // identity fields and API.
        if (!TextUtils.isEmpty(data)) {
            params.addFormDataPart("data", data);
        }
        params.addFormDataPart("API", api);
        // The URL is the server base plus api.php, passed through Api.server. The endpoint itself
        // is chosen by the API form field.
        HttpRequest.post(Api.server("https://wm.shop.example/" + "api.php"), params, callback);
    }

    /**
     * Sends one API call and reports back through httpRequestCallback. onSuccess fires only for
     * server error code 0. onFailure fires for other codes, for transport failures and when there
     * is no network.
     */
    public static void httpRequest(final String api, String requestData, final HttpRequestCallback httpRequestCallback) {
        // Without a network nothing is sent: a toast is shown and the callback gets onFailure with
        // code -1.
        if (Utils.isHasNet(BaseApplication.context)) {
            RequestParams params = new RequestParams();
            params.addFormDataPart("CLIENT_API", "STAFF");
            params.addFormDataPart("CLIENT_OS", "ANDROID");
            params.addFormDataPart("CITY_ID", Api.CITY_ID);
            params.addFormDataPart("TOKEN", Api.TOKEN);
            params.addFormDataPart("CLIENT_VER", Api.CLIENT_VER);
            params.addFormDataPart("REGISTER_ID", Api.registrationID);
            params.addFormDataPart("API", api);
            params.addFormDataPart("data", requestData);
            params.addHeader("User-Agent", BaseApplication.useAgent);
            HttpRequest.post(Api.server("https://wm.shop.example/" + "api.php"), params, new BaseHttpRequestCallback<StaffResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onResponse(Response response, String rawData, Headers headers) {
                    super.onResponse(response, rawData, headers);
                    Log.e("HttpUtils", "url: " + "https://wm.shop.example/" + "api.php" + "," + "api:" + api + "," + "response:" + rawData);
                    // okhttp3 Headers.get returns the last Set-Cookie value, so only that one
                    // cookie string is kept, replacing whatever BaseApplication.cookieStore held
                    // before.
                    if (headers != null && null != headers.get("Set-Cookie")) {
                        Logger.e("onResponse: Set-Cookie received");
                        BaseApplication.cookieStore = headers.get("Set-Cookie");
                    }
                    Logger.d("https://wm.shop.example/" + "?" + "api.php");
                    if (!TextUtils.isEmpty(rawData)) {
                        Logger.json(rawData);
                    }
                }

                @Override
                protected void onSuccess(StaffResponse response) {
                    super.onSuccess(response);
                    // Worked example: error "0" passes the parsed response to onSuccess. Error
                    // "101" sends the top activity to login and toasts the message. Any other
                    // code, such as "5", calls onFailure(-220, message) and toasts it as well.
                    if ("0".equals(response.error)) {
                        httpRequestCallback.onSuccess(response);
                    } else if ("101".equals(response.error)) {
                        // Code 101 is handled here without telling httpRequestCallback, so a
                        // caller waiting on either callback method gets neither.
                        Utils.goLogin(ActivityCollector.getTopActivity());
                        Toast.makeText(BaseApplication.context, response.message, Toast.LENGTH_SHORT).show();
                    } else {
                        httpRequestCallback.onFailure(-220, response.message);
                        Toast.makeText(BaseApplication.context, response.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    // Transport or parse failures pass the library's own error code and message
                    // straight through, unlike server-side errors, which are mapped to -220.
                    httpRequestCallback.onFailure(errorCode, msg);
                    if (!TextUtils.isEmpty(msg)) {
                        Logger.e(msg);
                    }
                }
            });
        } else {
            Toast.makeText(BaseApplication.context, "当前无网络", Toast.LENGTH_SHORT).show();
            httpRequestCallback.onFailure(-1, "无网络");
        }
    }

    /**
     * Follows the same flow as httpRequest, but the response is parsed as CityResponse and
     * delivered to an HttpRequestCityCallback. The URL and api are not written to the Android log
     * here.
     */
    public static void httpCityRequest(final String api, String requestData, final HttpRequestCityCallback httpRequestCityCallback) {
        if (Utils.isHasNet(BaseApplication.context)) {
            RequestParams params = new RequestParams();
            params.addFormDataPart("CLIENT_API", "STAFF");
            params.addFormDataPart("CLIENT_OS", "ANDROID");
            params.addFormDataPart("CITY_ID", Api.CITY_ID);
            params.addFormDataPart("TOKEN", Api.TOKEN);
            params.addFormDataPart("CLIENT_VER", Api.CLIENT_VER);
            params.addFormDataPart("REGISTER_ID", Api.registrationID);
            params.addFormDataPart("API", api);
            params.addFormDataPart("data", requestData);
            params.addHeader("User-Agent", BaseApplication.useAgent);
            HttpRequest.post(Api.server("https://wm.shop.example/" + "api.php"), params, new BaseHttpRequestCallback<CityResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onResponse(Response response, String rawData, Headers headers) {
                    super.onResponse(response, rawData, headers);
                    if (headers != null && null != headers.get("Set-Cookie")) {
                        Logger.e("onResponse: Set-Cookie received");
                        BaseApplication.cookieStore = headers.get("Set-Cookie");
                    }
                    Logger.d("https://wm.shop.example/" + "?" + "api.php");
                    if (!TextUtils.isEmpty(rawData)) {
                        Logger.json(rawData);
                    }
                }

                @Override
                protected void onSuccess(CityResponse response) {
                    super.onSuccess(response);
                    if ("0".equals(response.error)) {
                        httpRequestCityCallback.onSuccess(response);
                    } else if ("101".equals(response.error)) {
                        Utils.goLogin(ActivityCollector.getTopActivity());
                        Toast.makeText(BaseApplication.context, response.message, Toast.LENGTH_SHORT).show();
                    } else {
                        httpRequestCityCallback.onFailure(-220, response.message);
                        Toast.makeText(BaseApplication.context, response.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    httpRequestCityCallback.onFailure(errorCode, msg);
                    if (!TextUtils.isEmpty(msg)) {
                        Logger.e(msg);
                    }
                }
            });
        } else {
            Toast.makeText(BaseApplication.context, "当前无网络", Toast.LENGTH_SHORT).show();
            httpRequestCityCallback.onFailure(-1, "无网络");
        }
    }
}
