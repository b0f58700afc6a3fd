package com.rallatec.cartoon.mankan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rallatec.cartoon.mankan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cartoon_4040001";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "2.4.0";
  public static final String MAIN_HOST = "https://open.example";
}
