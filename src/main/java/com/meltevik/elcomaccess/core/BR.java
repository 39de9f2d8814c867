package com.meltevik.elcomaccess.core;

/**
 * Ids of the data binding variables used by the layouts of this module.
 */
public class BR {
  /**
   * Zero stands for every property; InnerBrLookup in DataBinderMapperImpl maps these ids back to
   * their names.
   */
  public static final int _all = 0;
  public static final int stateManager = 1;
}
