package com.galvotec.app;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name, built from the app package name com.galvotec.app.
     */
    public static final String C2D_MESSAGE="com.galvotec.app.permission.C2D_MESSAGE";
  }
}
