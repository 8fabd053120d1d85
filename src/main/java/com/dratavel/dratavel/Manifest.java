/*
 * Holds this app's custom permission name as a compile-time string constant.
 */
package com.dratavel.dratavel;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.dratavel.p_sample_school.permission.C2D_MESSAGE";
  }
}
