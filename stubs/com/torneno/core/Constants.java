// Stand-in for the platform's expression constants: the portable boolean values.
package com.torneno.core;

public final class Constants {
  public static final Boolean BOOLEAN_TRUE = Boolean.TRUE;
  public static final Boolean BOOLEAN_FALSE = Boolean.FALSE;

  private Constants() {
  }
}
