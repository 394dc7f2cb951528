package com.dorronor.shbstaff.model;

/**
 * One conversation of the message list.
 */
public class MessageBean {
    public String shop_title;
    public String content_format;
    public String dateline_label;
    public String shop_logo;
}
