/*
 * Single label-and-value pair, used in lists such as Data.yuji_info.
 */
package com.dorronor.shbstaff.model;

public class KeyValueBean {
    public String key;
    public String val;
}
