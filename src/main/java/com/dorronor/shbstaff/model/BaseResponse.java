/*
 * Generic response envelope: a typed payload, a message and a numeric error code.
 */
package com.dorronor.shbstaff.model;

public class BaseResponse<T> {
    public T data;
    public String message;
    public int error;
}
