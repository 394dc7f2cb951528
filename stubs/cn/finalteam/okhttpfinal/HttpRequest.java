// Stand-in for OkHttpFinal's HttpRequest: post sends the params over OkHttp (multipart when a file is
// among them, else a form) and reports to the callback on the main thread.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final Gson GSON = new Gson();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void post(String url, RequestParams params, final BaseHttpRequestCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        RequestBody body;
        if (params.hasFile) {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < params.names.size(); i++) {
                Object v = params.values.get(i);
                if (v instanceof File) {
                    File f = (File) v;
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    m.addFormDataPart(params.names.get(i), f.getName(),
                            RequestBody.create(MediaType.get(type == null ? "application/octet-stream" : type), f));
                } else {
                    m.addFormDataPart(params.names.get(i), (String) v);
                }
            }
            body = m.build();
        } else {
            FormBody.Builder f = new FormBody.Builder();
            for (int i = 0; i < params.names.size(); i++) f.add(params.names.get(i), (String) params.values.get(i));
            body = f.build();
        }
        Request request = new Request.Builder().url(url).headers(params.headers.build()).post(body).build();
        Runnable start = () -> {
            callback.onStart();
            OkHttpFinal.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> {
                        callback.onFailure(BaseHttpRequestCallback.ERROR_NETWORK, e.getMessage());
                        callback.onFinish();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String raw;
                    try {
                        raw = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    } finally {
                        response.close();
                    }
                    main.post(() -> {
                        callback.onResponse(response, raw, response.headers());
                        Object t = null;
                        String error = "HTTP " + response.code() + " " + response.message();
                        if (response.isSuccessful()) {
                            try {
                                t = callback.type == String.class ? raw : GSON.fromJson(raw, callback.type);
                                error = "empty reply";
                            } catch (RuntimeException e) {
                                error = e.getMessage();
                            }
                        }
                        if (t != null) {
                            callback.onSuccess(response.headers(), t);
                            callback.onSuccess(t);
                        } else {
                            callback.onFailure(response.isSuccessful() ? BaseHttpRequestCallback.ERROR_PARSE : response.code(), error);
                        }
                        callback.onFinish();
                    });
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) start.run();
        else main.post(start);
    }
}
