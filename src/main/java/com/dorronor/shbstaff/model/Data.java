/*
 * Wide data holder with public fields for orders, shops, staff statistics, app update information
 * and protocol texts. It has no behaviour. Most numeric-looking values, such as amounts, counts,
 * distances and flags, are kept as Strings, so callers must parse them and handle null or empty
 * values themselves. Only the coordinates are doubles and overtime is an int. Collections marked
 * with initializers start empty. Fields without one start as null.
 */
package com.dorronor.shbstaff.model;

import java.util.ArrayList;
import java.util.List;

public class Data {
    public String addr;
    public double lat;
    public double lng;
    public String uid;
    /**
     * Initialised to empty lists, so reading photos or products gives an empty list rather than
     * null unless something assigns null.
     */
    public ArrayList<String> photos = new ArrayList<>();
    public ArrayList<Product> products = new ArrayList<>();
    public String mobile;
    public String cate_title;
    public String orders;
    public String sex;
    /**
     * A String, so it is compared or shown as text unless parsed first.
     */
    public String total_price;//总价
    public String o_contact;
    /**
     * Doubles default to 0.0 when unset, unlike the String fields here, which default to null.
     */
    public double o_lat;
    public double o_lng;
    public String order_amount;
    public String contact;
    public String o_time;
    public String dateline;
    public String juli_qidian;
    public String juli_zhongdian;
    public String juli_quancheng;
    public String order_status;//订单状态
    public String order_status_warning;
    public String order_id;
    public String member_name;
    public String time;
    public String pei_amount;
    public String paotui_amount;
    public String day;
    public String name;
    public String from;

    public String order_from;
    public String show_receipt_code;

    public String tech_number;

    public String jiesuan_price;

    public String new_order;

    /**
     * Nested object, null until assigned. Callers should check it before reading its fields.
     */
    public Shop shop; //商家的信息
    public String staff_amount;
    public String danbao_amount;//保证金

    public String cate_id;
    public String is_forced;

    public String staff_intro;
    public String protocol;
    public String privacy_protocol_content;
    public String privacy_protocol;
    public String privacy_policy;

    public String overtime_label;
    /**
     * An int that defaults to 0, kept beside a separate String label for display.
     */
    public int overtime;

    public String rest_label;

    public String daishou_money;

    public String tip;

    public String type;

    public String online_pay;

    public String show_phone;
    /**
     * Held as a typed object here, while OrderListBean keeps count_obj as a String-to-String map.
     */
    public CountArray count_obj;

    public String pay_status;

    public String pei_type;

    //备注
    public String reply;


    /**
     * Object form of the previous staff member. Items also carries a String old_staff_info.
     */
    public StaffInfoBean old_staff;
    //评论id
    public String comment_id;
    //评论的内容
    public CommentInfo comment_info;
    /**
     * No initializer, so it is null, not empty, when unset.
     */
    public List<ExpressBean> express_list;

    public String aide_order_status;
    public VoiceInfo voice_info;

    public String has_total;

    public String comment_status;

    // 提现金额
    public String tixian_money;

    public String score;

    public String total_score;

    public String total_orders;

    // 今日跑单
    public String today_orders;

    // 本周跑单
    public String week_orders;

    // 本月跑单
    public String month_orders;

    public String wait_count;

    public String staff_download;
    public String total_precent;

    public GroupInfo group;

    public MonthDetail month_detail;

    public WeekDetail week_detail;

    public MonthArr month_arr;

    public WeekArr week_arr;
    public String intro;

    /**
     * Object form here, while Items stores account_info as a plain String.
     */
    public AccountInfo account_info;

    public String tixian_percent;

    public String is_paidan;

    public String paidan_difftime;

    public String paidan_ltime;
    public String paidan_intro;

    public String count;

    public String is_account;

    public String accountId;
    public String accountTitle;
    public String accountValue;
    public String accountName;
    public String accountMoney;
    public String accountNumber;

    public String juji_quancheng;
    public String juli_label;
    public String day_num;
    public String tixian;

    public String restlog_url;
    public String chucan_time;

    public String rest_status;

    public String rest_url;

    public String yuji_price;//预计收入

    public String money;

    public String status;

    /**
     * List of key and val pairs, null until assigned.
     */
    public List<KeyValueBean> yuji_info;

    public String today_save;//今天省钱
    public String week_save;//本周省钱
    public String month_save;//本月省钱
    public String total_save;//总共省钱

    public String pei_time_label;
    public String pei_time;
    public String jd_time;

    public String juji_zhongdian;

    public String order_status_label;

    public String timeout_time;

    public String amount;

    public String city_id;

    public String chucan_time_label;

    /**
     * Update details for the staff app. The force-update flag is a String, not a boolean.
     */
    public String apk_staff_download;
    public String apk_staff_packname;
    public String apk_staff_intro;
    public String apk_staff_version;
    public String apk_staff_force_update;

    public StaffLevel staff_level;
    public String code;

    public String age;
    public String comments;
    public String content;
    public String cui_time;
    public String expect_time;
    public String express_title;
    public String face;
    public String goodsprice;
    public String house;
    public String log_link;
    public String member_face;
    public String o_addr;
    public String o_house;
    public String o_mobile;
    public String pay_code;
    public String pay_time;
    /**
     * Separate from products above: this list holds plain strings and has no initializer, so it
     * can be null.
     */
    public ArrayList<String> product;
    public List<String> product_photo;
    public String rank_url;
    public String refund_status;
    public String reply_time;
    public String shop_id;
    public String shop_name;
    public String shop_spare_phone;
    public String sms_code;
    public String staff_id;
    public String staff_version;
    public String token;
    public String total_count;
    public String total_money;
    public String total_wait_money;
    public String trade_no;
    public Verify verify;
    public String verify_name;
    public String weight;
    /**
     * Like photos, these start empty, so iterating them never meets null unless null is assigned.
     */
    public List<Items> items = new ArrayList<>();
    public List<Logs> logs = new ArrayList<>();

    /**
     * Static nested class, so it can be created without an enclosing Data instance, unlike
     * ContactMsgRespBean.Data.
     */
    public static class StaffLevel {
        public String title;//等级
        public String waimai;
        public String paotui;
    }
}
