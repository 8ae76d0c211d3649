// Stand-in for the platform's generated enum of the DecisionOutputRestrictionType decision type: its constants, whose value is the name.
package com.torneno.core.expr.portable.cdt;

public enum DecisionOutputRestrictionType {
  NONE, LOOKUP;

  public String value() {
    return name();
  }
}
