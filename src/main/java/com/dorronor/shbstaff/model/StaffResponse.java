package com.dorronor.shbstaff.model;

/**
 * The shop API's reply: error "0" is success, "101" an expired login.
 */
public class StaffResponse {
    public String error;
    public String message;
    public Data data;
}
