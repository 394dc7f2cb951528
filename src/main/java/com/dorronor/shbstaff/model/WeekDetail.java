package com.dorronor.shbstaff.model;

/**
 * The rider's totals of this week.
 */
public class WeekDetail {
    public String orders;
    public String income;
}
