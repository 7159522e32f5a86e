/*
 * Holds property ids for data binding; only _all, at 0.
 */
package com.aldenor.ogplay;

public class BR {
  public static final int _all = 0;
}
