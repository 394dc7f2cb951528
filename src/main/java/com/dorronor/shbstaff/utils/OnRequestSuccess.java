package com.dorronor.shbstaff.utils;

import com.dorronor.shbstaff.model.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of HttpUtils2.postUrlWithBaseResponse. convert parses the body as BaseResponse<T> of
 * the subclass's T and hands data to onSuccess; a non-zero error is thrown as ResponseException,
 * which HttpUtils2 turns into onErrorAnimate and onFailure.
 */
public abstract class OnRequestSuccess<T> {
    public void onBeforeAnimate() {
    }

    public void convert(String body, String api) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        BaseResponse<T> response = new Gson().fromJson(body, TypeToken.getParameterized(BaseResponse.class, type).getType());
        if (response.error != 0) {
            throw new ResponseException(response.message, response.error);
        }
        onSuccess(response.data);
    }

    public abstract void onSuccess(T data);

    public void onErrorAnimate() {
    }

    public void onFailure(Exception e) {
    }

    public void onAfter() {
    }
}
