package com.meltevik.elcomaccess.activationcode;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.welvera.doorphone";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "prodPlaystore";

  public static final String FLAVOR_deviceType = "playstore";

  public static final String FLAVOR_environment = "prod";
}
