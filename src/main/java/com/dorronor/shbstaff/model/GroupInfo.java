/*
 * Carries a group's name in the public field group_name.
 */
package com.dorronor.shbstaff.model;

public class GroupInfo {
    public String group_name;
}
