package com.dorronor.shbstaff;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.guanghe.didaps";
  public static final String BUILD_TYPE = "release";
  public static final String API = "api.example";
  public static final int VERSION_CODE = 2113240508;
  public static final String VERSION_NAME = "9.3.20240508";
}
