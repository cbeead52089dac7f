package cn.galrelin.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String APPLICATION_ID = "cn.galrelin.app";

  public static final int VERSION_CODE = 262236;

  public static final String VERSION_NAME = "26.2.236";
}
