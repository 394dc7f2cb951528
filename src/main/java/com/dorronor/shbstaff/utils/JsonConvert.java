/*
 * Single-method callback that receives a URL string and a JSON string.
 */
package com.dorronor.shbstaff.utils;

public interface JsonConvert<T> {
    void convert(String url, String json);
}
