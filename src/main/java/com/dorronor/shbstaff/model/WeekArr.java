package com.dorronor.shbstaff.model;

import java.util.List;

/**
 * The rider's order count per day of this week: labels[i] goes with orders[i].
 */
public class WeekArr {
    public List<String> labels;
    public List<String> orders;
}
