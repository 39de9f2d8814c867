package com.meltevik.elcomaccess.notification;

/**
 * Variable ids compared in setVariable and notifyPropertyChanged; 0 stands for every property.
 */
public class BR {
  public static final int _all = 0;

  public static final int model = 7995392;

  public static final int stateManager = 1;
}
