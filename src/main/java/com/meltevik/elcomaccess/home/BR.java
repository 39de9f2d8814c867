/*
 * Integer ids for binding property names; DataBinderMapperImpl maps them back to names.
 */
package com.meltevik.elcomaccess.home;

public class BR {
  public static final int _all = 0;

  public static final int model = 8257536;

  public static final int stateManager = 1;
}
