// Stand-in for OkGo's CallAdapter: turns a request (given as the synchronous call that sends it and
// converts the reply) into another form, e.g. an Rx Flowable.
package com.lzy.okgo.adapter;

import java.util.concurrent.Callable;

public interface CallAdapter<T, E> {
    E adapt(Callable<T> call);
}
