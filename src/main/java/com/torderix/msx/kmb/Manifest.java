package com.torderix.msx.kmb;

/**
 * The permission name ends with the application id com.torderix.msx.kmb and must match it.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to access getui service of application kmb.
     */
    public static final String kmb = "getui.permission.GetuiService.com.torderix.msx.kmb";
  }
}
