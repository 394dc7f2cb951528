/*
 * Order list response: per-status counts as a String map, plus the rows.
 */
package com.dorronor.shbstaff.model;

import java.util.HashMap;
import java.util.List;

public class OrderListBean {
    public HashMap<String,String> count_obj;
    public List<Items> items;

}
