/*
 * One chat message with its sender and order identifiers. The message body sits in a nested
 * ContentBean.
 */
package com.dorronor.shbstaff.model;

public class MessageItemBean {
    public String dateline;
    public String order_id;
    public String msg_id;
    public String order_from;
    public String uid;
    public String headimg;
    public String staff_id;
    public String dateline_label;
    /**
     * Kept as a String, not an enum.
     */
    public String type;
    public String shop_id;
    public ContentBean content;
}
