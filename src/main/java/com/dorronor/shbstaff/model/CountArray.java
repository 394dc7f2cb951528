/*
 * Holds the wait_complete value as a string, readable only through its getter.
 */
package com.dorronor.shbstaff.model;

public class CountArray {
    private String wait_complete;

    public String getWait_complete() {
        return wait_complete;
    }
}
