/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.dorbelor.mobile;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dorbelor.mobile.permission.JPUSH_MESSAGE";
  }
}
