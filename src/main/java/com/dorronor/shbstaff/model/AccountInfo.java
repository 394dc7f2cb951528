/*
 * Carries an account's name in the public field account_name.
 */
package com.dorronor.shbstaff.model;

public class AccountInfo {
    public String account_name;
}
