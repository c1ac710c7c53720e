/*
 * Holds one permission name string, JPUSH_MESSAGE, as a compile-time constant.
 */
package com.dornevan.cctv;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dornevan.cctv.permission.JPUSH_MESSAGE";
  }
}
