package com.dorronor.shbstaff.utils;

/**
 * Callback with the URL and response text on success, plus hooks named for the before and error
 * animations.
 */
public interface OnRequestSuccessCallback {
    void onSuccess(String url, String html);
    void onBeforeAnimate();
    void onErrorAnimate();
}
