/*
 * Wraps a Retrofit Call and forwards every method to the wrapped call except enqueue. enqueue
 * re-posts each response or failure onto a static Handler bound to the main looper, and it passes
 * this proxy, not the inner call, to the callback.
 */
package com.dorronor.shbstaff.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a Retrofit call so that enqueue's callbacks arrive on the main thread, where the screens
 * update their views from them.
 */
public class CallProxy<T> implements Call<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Call<T> call;

    public CallProxy(Call<T> call) {
        this.call = call;
    }

    /**
     * Stays synchronous on the caller's thread; only enqueue switches threads.
     */
    @Override
    public Response<T> execute() throws IOException {
        return call.execute();
    }

    @Override
    public void enqueue(Callback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                // Passing CallProxy.this means a callback that cancels or clones the call acts on
                // the proxy, so a clone stays wrapped.
                MAIN.post(() -> callback.onResponse(CallProxy.this, response));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                MAIN.post(() -> callback.onFailure(CallProxy.this, t));
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public Call<T> clone() {
        // Clones the inner call and wraps the clone again, so a retry still delivers its results
        // on the main thread.
        return new CallProxy<>(call.clone());
    }

    @Override
    public Request request() {
        return call.request();
    }

    @Override
    public Timeout timeout() {
        return call.timeout();
    }
}
