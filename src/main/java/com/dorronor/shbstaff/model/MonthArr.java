package com.dorronor.shbstaff.model;

import java.util.List;

/**
 * The rider's order count per day of this month: labels[i] goes with orders[i].
 */
public class MonthArr {
    public List<String> labels;
    public List<String> orders;
}
