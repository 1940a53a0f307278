package com.torderix.msx.kmb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.torderix.msx.kmb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";

  public static final boolean isDebug = DEBUG;
  // 这里是tinker相关的开关
  public static final boolean tinkerEnabled = Boolean.parseBoolean("false");
  public static final boolean TINKER_ENABLE = Boolean.parseBoolean("false");
}
