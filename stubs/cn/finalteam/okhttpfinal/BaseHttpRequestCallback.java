// Stand-in for OkHttpFinal's BaseHttpRequestCallback<T>: HttpRequest calls it on the main thread with
// onStart, onResponse (raw body), then onSuccess with the body parsed by Gson into T (the type argument of
// the subclass) or onFailure, and onFinish last.
package cn.finalteam.okhttpfinal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;
import okhttp3.Response;

public class BaseHttpRequestCallback<T> {
    static final int ERROR_NETWORK = 1001;
    static final int ERROR_PARSE = 1002;

    final Type type;

    public BaseHttpRequestCallback() {
        Type s = getClass().getGenericSuperclass();
        type = s instanceof ParameterizedType ? ((ParameterizedType) s).getActualTypeArguments()[0] : String.class;
    }

    public void onStart() {
    }

    public void onResponse(Response response, String rawData, Headers headers) {
    }

    protected void onSuccess(Headers headers, T t) {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
