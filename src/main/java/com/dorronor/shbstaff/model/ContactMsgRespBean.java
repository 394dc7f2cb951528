/*
 * Message-list response whose items sit one level down, in data.items.
 */
package com.dorronor.shbstaff.model;

import java.util.ArrayList;

public class ContactMsgRespBean {

    /**
     * A String here, while BaseResponse holds error as an int.
     */
    public String error;
    public String message;
    public Data data;

    /**
     * Non-static inner class, so creating it in code needs an enclosing ContactMsgRespBean
     * instance.
     */
    public class Data{
        public ArrayList<MessageItemBean> items;
    }
}
