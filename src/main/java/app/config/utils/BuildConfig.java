package app.config.utils;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app.shelf.utils";
  public static final String BUILD_TYPE = "release";
}
