// Stand-in for OkRx2's FlowableBody: a Flowable that sends the request when subscribed and emits the
// converted body once, or fails with the request's error.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;

import java.util.concurrent.Callable;

import io.reactivex.Flowable;

public class FlowableBody<T> implements CallAdapter<T, Flowable<T>> {
    @Override
    public Flowable<T> adapt(Callable<T> call) {
        return Flowable.fromCallable(call);
    }
}
