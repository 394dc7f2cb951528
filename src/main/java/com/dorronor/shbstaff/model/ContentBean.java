/*
 * Body of one chat message: its text or media content, type and voice length.
 */
package com.dorronor.shbstaff.model;

public class ContentBean {
    public String content;
    public String msg_type;
    public String voice_length;
}
