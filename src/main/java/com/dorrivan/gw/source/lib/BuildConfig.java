package com.dorrivan.gw.source.lib;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.dorrivan.gw.source.lib";
  public static final String BUILD_TYPE = "debug";
}
