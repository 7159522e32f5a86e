package com.aldenor.ogplay;

public  final class Manifest {
  public  static final class permission {
    /**
     * Allows the app to receive push notifications.
     */
    public static final String C2D_MESSAGE = "com.aldenor.ogplay.permission."
        + "C2D_MESSAGE";
  }
}
