/*
 * One page of messages plus the total count as text.
 */
package com.dorronor.shbstaff.model;

import java.util.List;

public class MessageListBean {
    public List<MessageBean> items;
    public String total_count;
}
