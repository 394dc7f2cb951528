/*
 * One row of a list response, usable for orders, messages, refunds, payouts and comments. It is
 * Serializable, so an instance can go through Java serialization, for example when passed whole
 * between screens. Fields are public and mostly Strings. Collections and object fields follow the
 * same null rules as in Data.
 */
package com.dorronor.shbstaff.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so each field type added here must itself
 * be serializable. No serialVersionUID is declared, so the JVM derives one from the class shape.
 * Adding or removing fields makes previously serialized forms unreadable.
 */
public class Items implements Serializable {
    public String express_title;
    public String info;
    public String order_id;
    public String msg_id;
    public String uid;
    public String status;
    public String dateline;
    public String order_status_label;
    public String cate_title;
    public String from;
    public String order_from;
    public String o_addr;
    public String juli_zhongdian;
    public String pei_amount;
    public String day;
    public String contact;
    public String overtime_label;

    public String reply;
    public String content;
    public String tip;

    public String shop_id;

    public String price;

    public String shop_spare_phone;

    public String aide_order_status;

    public String trade_no;

    public String day_num;
    public String day_num_label;
    public String type_name;
    public String cate_id;

    public String show_receipt_code;

    public String o_mobile;
    //电话
    public String mobile;

    public String orderby;
    //商家的名字
    public String shop_name;

    public String timeout_time;
    /**
     * Primitive int, so it reads 0 when unset.
     */
    public int overtime;
    public String o_house;
    /**
     * No initializer, so it can be null, unlike photos.
     */
    public List<String> product;

    /**
     * Plain text form. old_staff further down holds the structured form.
     */
    public String old_staff_info;

    public String parent_id;

    public String paidan_ltime;
    public String paidan_intro;

    public String jiesuan_price;
    public String first_youhui;
    public String order_youhui;

    public String type;
    public String is_selected;
    public String is_read;

    public String yuji_price;

    public String have_photo;

    public String tixian_id;

    public String order_status_warning;

    public String clientip;

    public String staff_id;

    public String comment_id;
    public String reply_time;
    public String reply_ip;

    public String fuwu_time;

    ///////////////////////////////退款
    public String refund_status;
    public String reason;//退款理由
    public String start;

    public String title;
    public String title_value;
    public String intro;

    public String juli_label;

    public String o_contact;

    public CommentInfo comment_info;

    public String house;

    public String member_name;

    public String member_face;
    public String amount;

    public String pay_status;//收款状态
    public String pay_time;
    //收款方式
    public String pay_code;

    /**
     * A String here, while Data holds account_info as an object.
     */
    public String account_info;

    public String jd_time;

    public String pei_time;

    public String pei_time_label;

    public String money;
    public String paidan_difftime;
    public String show_phone;
    public String updatetime;
    public String unit;

    public String chucan_time_label;
    public String chucan_time;

    public String juli_quancheng;


    /**
     * Starts empty, so readers get an empty list, not null, unless null is assigned.
     */
    public ArrayList<String> photos = new ArrayList<>();

    public String hongbao_id;

    public String hongbao;

    public String staff_amount;


    public String icon;

    public String addr;
    public String comment_status;
    public String cui_time;
    public String danbao_amount;
    public String expect_time;
    public String is_paidan;
    public String juli_qidian;
    public StaffInfoBean old_staff;
    public String online_pay;
    public String order_status;
    public String orders;
    public String paotui_amount;
    public String pei_type;
    public String phone;
    public String photo;
    public String score;
    public String total_price;

    /**
     * Doubles default to 0.0, so a missing coordinate reads as 0 rather than null.
     */
    public double lat;
    public double lng;
    public double o_lat;
    public double o_lng;
}
