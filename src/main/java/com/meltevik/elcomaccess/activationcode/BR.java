/*
 * Integer ids for the bindable properties used by this module's data bindings.
 */
package com.meltevik.elcomaccess.activationcode;

public class BR {
  public static final int _all = 0;

  public static final int model = 8060928;

  public static final int stateManager = 1;
}
