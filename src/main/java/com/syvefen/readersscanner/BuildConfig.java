package com.syvefen.readersscanner;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvefen.readersscanner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "publique";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.2.0";
}
