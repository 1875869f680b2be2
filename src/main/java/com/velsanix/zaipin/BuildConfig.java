package com.velsanix.zaipin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velsanix.zaipin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "百度";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.3";
}
