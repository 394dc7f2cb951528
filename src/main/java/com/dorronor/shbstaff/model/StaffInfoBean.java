package com.dorronor.shbstaff.model;

import java.io.Serializable;

/**
 * A rider: the previous rider of an order, or a transfer target.
 */
public class StaffInfoBean implements Serializable {
    public String staff_id;
    public String name;
    public String mobile;
}
