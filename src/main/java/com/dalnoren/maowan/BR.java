/*
 * Holds one int constant, _all, set to zero, with all warnings suppressed.
 */
package com.dalnoren.maowan;

@SuppressWarnings("ALL")
public class BR {
  public static final int _all = 0;
}
