package com.dorronor.shbstaff.model;

/**
 * App-wide state. vibrator and speech are read back from Hawk at start (BaseApplication).
 */
public class Global {
    public static String intro;
    public static String from;
    public static boolean vibrator;
    public static boolean speech;
}
