package com.peldaro.ifensitoken;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {////生成时文件，不用管
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldaro.ifensitoken";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fanstime";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2.0";
  // Fields from the variant
  public static final boolean LOG_DEBUG = false;
}
