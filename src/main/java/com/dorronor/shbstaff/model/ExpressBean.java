/*
 * One express leg of an order, with pickup and drop-off details. Coordinates are Strings here, not
 * doubles as in Data and Items, so they must be parsed before use.
 */
package com.dorronor.shbstaff.model;

public class ExpressBean {
    public String express_title;
    public String id;
    public String order_id;
    public String express_id;
    public String title;
    public String addr;
    public String lat;
    public String lng;
    public String juli_qidian;
    public String o_addr;
    public String o_lat;
    public String o_lng;
    public String juli_zhongdian;
    public String weight;
    /**
     * Text, so codes with leading zeros keep them.
     */
    public String pick_code;
    public String mobile;
    public String dateline;
    public String show_phone;
    public String juli_quancheng;
    public String status;
    public String contact;

    public String pick_time;
}
