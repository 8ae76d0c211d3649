// Stand-in for the platform's generated enum of the DecisionInputRestrictionType decision type: its constants, whose value is the name.
package com.torneno.core.expr.portable.cdt;

public enum DecisionInputRestrictionType {
  NONE, LOOKUP;

  public String value() {
    return name();
  }
}
