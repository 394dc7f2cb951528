/*
 * Process-wide configuration held in static fields: request identity values, endpoint paths, map
 * provider names and the server address helper. The mutable statics (registrationID, CLIENT_VER,
 * CITY_ID, TOKEN, USER_AGENT, FROM, the protocol texts, lat, lng, rank_url) are shared by every
 * reader in the process. A value assigned anywhere is seen everywhere. Nothing here synchronises
 * those writes.
 */
package com.dorronor.shbstaff.model;

public class Api {

    /**
     * Starts empty, so any request built before it is assigned sends an empty string.
     */
    public static String registrationID="";

    public static final String BASE_URL = "https://api.example/";  // 主域名
    public static final String CLIENT_OS="ANDROID";
    /**
     * Not final, so the version sent to the server can be replaced at runtime.
     */
    public static String CLIENT_VER="9.3.20240508";//当前版本号
    public static String CITY_ID="0551";//城市ID
    /**
     * Empty until assigned. Requests sent before then carry an empty token.
     */
    public static String TOKEN="";//Token
    public static String USER_AGENT="";
    public static String FROM="";
    /**
     * Unlike the other strings these three start as null, not empty, until something assigns them.
     */
    public static String protocol;//协议
    public static String privacy_policy;//隐私政策
    public static String privacy_protocol;//用户协议

    /**
     * Both start at 0. A reader cannot tell this default apart from a real coordinate of 0.
     */
    public static double lat = 0;
    public static double lng = 0;

    public static final String BASE_PIC_URL = "";  // 基础URL - 图片
    /**
     * Final, unlike CLIENT_OS's neighbours CLIENT_VER and CITY_ID.
     */
    public static final String CLIENT_API="STAFF";
    /**
     * The values below are paths under the server, not full URLs. They are passed as the API name
     * of a request, as MyProtocolViewModel does with api_get_protocol.
     */
    public static final String api_get_protocol = "magic/privacy";                         // 获取协议内容
    public static final String API_STAFF_LIST = "staff/order/rider";                       // 员工列表
    public static final String API_STAFF_ZHUANPAI = "staff/order/transfer";                     // 员工转派
    public static final String API_STAFF_ZHUANPAI_TIMES = "staff/order/is_transfer";                     // 获取员工转派次数
    public static final String API_STAFF_ZHUANPAI_CANCEL = "staff/order/cancel_transfer";                     // 员工转派撤销
    public static final String API_ALL_ROUTE = "staff/order/allroute";                     // 全部路线
    public static final String API_RECEIVE_ORDER = "staff/order/qiang";                 // 员工抢单

    public static final String API_START_DELIVERY = "staff/order/pei";                  // 员工开始配送
    public static final String API_IN_SHOP = "staff/order/toshop"; // 确认到店
    public static final String API_CONFIRM_COMPLETE = "staff/order/finished";                // 确认完成配送
    public static final String API_CANCEL_ORDER = "staff/order/cancel";                // 取消订单-拒单
    public static final String API_ORDER_LIST = "staff/order/index";                  //订单列表
    public static final String API_ORDER_DETAIL = "staff/order/detail";                  //订单详情
    public static final String ORDER_PRIVATE_NUMBER="staff/order/private_number";        //获取隐私号码
    public static final String MSG_WECHAT_LIST="staff/waimai/msg/getmsgstatic";         //获取信息列表
    public static final String GET_ORDER_MSG="staff/waimai/msg/getmsgitems";                //获取所有订单信息
    public static final String GET_QUICK_TEXTS="staff/phrase/items";                //常用语
    public static final String ADD_QUICK_TEXTS="staff/phrase/create";                //常用语创建
    public static final String GET_PERSONS_INFO="staff/waimai/msg/getmsgdetail";                //消息内用户个人信息
    public static final String SEND_TEXT_MSG="staff/waimai/msg/sendtextmsg";                //发送文本消息
    public static final String SEND_IMG_MSG="staff/waimai/msg/sendimgmsg";                //发送图片消息
    public static final String SEND_VOICE_MSG="staff/waimai/msg/sendvoicemsg";                //发送语音消息
    /**
     * Host only, with no scheme, so server() would leave it unchanged.
     */
    public static final String URL="api.example";                //服务器地址


    //图片保存位置
    public final static String PIC_PATH = "/sdcard/staff/";

    /**
     * Not final, although they act as fixed labels for the two map providers.
     */
    public static String GOOGLE="GOOGLE";
    public static String GAODE="GAODE";

    public static String rank_url="";//获取排名图片地址

    /**
     * The one setting that points the shop API elsewhere: the system property "shop.api"
     * (e.g. http://127.0.0.1:8090/) takes the place of the address's scheme and host. Unset, the
     * address stays as it is.
     */
    public static String server(String address) {
        String server = System.getProperty("shop.api");
        return server == null || server.isEmpty() ? address : address.replaceFirst("^https?://[^/]+/", server);
    }
}
