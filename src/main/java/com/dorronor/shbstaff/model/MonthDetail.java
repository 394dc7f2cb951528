package com.dorronor.shbstaff.model;

/**
 * The rider's totals of this month.
 */
public class MonthDetail {
    public String orders;
    public String income;
}
