package com.dorronor.shbstaff.utils;

/**
 * Callback with the API name and response text on success, plus hooks named for the before and error
 * animations.
 */
public interface OnRequestSuccessCallback {
    void onSuccess(String api, String body);
    void onBeforeAnimate();
    void onErrorAnimate();
}
