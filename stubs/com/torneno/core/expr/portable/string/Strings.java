// Stand-in for the platform's text helpers.
package com.torneno.core.expr.portable.string;

public final class Strings {
  private Strings() {
  }

  public static boolean isNullOrEmpty(String text) {
    return text == null || text.isEmpty();
  }

  public static boolean isNotBlank(String text) {
    return text != null && !text.trim().isEmpty();
  }
}
