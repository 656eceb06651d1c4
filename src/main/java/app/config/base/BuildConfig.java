package app.config.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app.shelf.base";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_NUMBER = "1010154";
}
