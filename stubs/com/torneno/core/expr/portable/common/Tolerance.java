// Stand-in for the platform's decimal tolerance rules.
package com.torneno.core.expr.portable.common;

public final class Tolerance {
  /** Relative tolerance under which two decimals count as equal. */
  public static final double RELATIVE_TOLERANCE = 1e-10;

  private Tolerance() {
  }

  /** True when some decimal lies strictly between min and max and differs from both beyond the tolerance. */
  public static boolean rangeContainsAnotherDouble(double min, double max) {
    double scale = Math.max(Math.max(Math.abs(min), Math.abs(max)), 1.0);
    return max - min > 2 * RELATIVE_TOLERANCE * scale;
  }
}
