// Stand-in for the platform's generated enum of the DecisionHitPolicy decision type: its constants, whose value is the name.
package com.torneno.core.expr.portable.cdt;

public enum DecisionHitPolicy {
  UNIQUE, FIRST, RULE_ORDER;

  public String value() {
    return name();
  }
}
