/*
 * Unchecked exception that carries a message and a numeric error code.
 */
package com.dorronor.shbstaff.utils;

public class ResponseException extends RuntimeException{
    private int errorCode;
    private String message;
    public ResponseException(String message,int errorCode){
        super(message);
        this.errorCode = errorCode;
    }
}
