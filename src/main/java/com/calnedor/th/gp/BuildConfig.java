package com.calnedor.th.gp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calnedor.th.gp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 51;
  public static final String VERSION_NAME = "1.0.51";
}
