// Stand-in for OkGo's base Request: collects tag and params, sends them over OkHttp (the client OkGo holds)
// and reports to the callback on the main thread: onStart, then onSuccess or onError, then onFinish.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    private final String url;
    private final String method;
    private Object tag;
    private Converter<T> converter;
    private final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, List<File>> fileParams = new LinkedHashMap<>();

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    // isReplace is ignored here, so a key always keeps only its last value; in OkGo, passing false
    // as isReplace keeps the earlier values for that key and adds this one.
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value == null ? "" : value);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(() -> convert(newCall().execute(), converter));
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable start = () -> {
            callback.onStart(this);
            newCall().enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    finish(new Response<>(null, e));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    T body;
                    try {
                        body = convert(response, callback);
                    } catch (Exception e) {
                        finish(new Response<>(null, e));
                        return;
                    }
                    finish(new Response<>(body, null));
                }

                private void finish(final Response<T> r) {
                    main.post(() -> {
                        if (r.getException() == null) callback.onSuccess(r);
                        else callback.onError(r);
                        callback.onFinish();
                    });
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) start.run();
        else main.post(start);
    }

    private T convert(okhttp3.Response response, Converter<T> conv) throws Exception {
        try {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
            return conv.convertResponse(response);
        } finally {
            response.close();
        }
    }

    private Call newCall() {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().tag(tag);
        if ("GET".equals(method)) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
            return OkGo.getInstance().getOkHttpClient().newCall(b.url(u.build()).get().build());
        }
        RequestBody body;
        if (fileParams.isEmpty()) {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) f.add(e.getKey(), e.getValue());
            body = f.build();
        } else {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) m.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, List<File>> e : fileParams.entrySet()) {
                for (File file : e.getValue()) {
                    m.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType(file), file));
                }
            }
            body = m.build();
        }
        return OkGo.getInstance().getOkHttpClient().newCall(b.url(url).post(body).build());
    }

    private static MediaType mediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.get(type == null ? "application/octet-stream" : type);
    }
}
