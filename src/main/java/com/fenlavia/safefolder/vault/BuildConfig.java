package com.fenlavia.safefolder.vault;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenlavia.safefolder.vault";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.1.28";
  // Fields from build type: release
  public static final String MAIL_PASSWORD = "YOUR_MAIL_PASSWORD";
  public static final String MAIL_USER_NAME = "user@mail.example";
}
