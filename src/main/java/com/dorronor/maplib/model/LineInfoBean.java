package com.dorronor.maplib.model;

/**
 * 订单路线：one order's pick-up point (o_*) and drop point, as staff/order/allroute returns them.
 */
public class LineInfoBean {
    public double o_lat;
    public double o_lng;
    public double lat;
    public double lng;
    public String day_num_label = "";
    public String order_id;
    public String type;
    public String addr = "";
    public String o_addr = "";
}
