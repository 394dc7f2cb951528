package com.dorronor.shbstaff.model;

import java.io.Serializable;

/**
 * Identity check state: "0" pending, "1" verified, "2"/"3" not verified.
 */
public class Verify implements Serializable {
    public String verify;
}
