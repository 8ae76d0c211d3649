// Stand-in for the platform's expression domains: the prefixes before "!" in a name (sys!x, fn!x, local!x, ri!x).
package com.torneno.core.expr;

public final class Domain {
  public static final String SYS = "sys";
  public static final String FN = "fn";
  public static final String LOCAL = "local";
  public static final String RI = "ri";
  public static final String TYPE = "type";

  private Domain() {
  }
}
