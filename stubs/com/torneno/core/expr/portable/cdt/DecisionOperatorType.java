// Stand-in for the platform's generated enum of the DecisionOperatorType decision type: its constants, whose value is the name.
package com.torneno.core.expr.portable.cdt;

public enum DecisionOperatorType {
  ANY, EQUALS, LESS_THAN, GREATER_THAN, LESS_THAN_EQUALS, GREATER_THAN_EQUALS, NOT, IN, NOT_IN, BETWEEN_INCLUSIVE, BETWEEN_EXCLUSIVE, IS_NULL, NOT_NULL;

  public String value() {
    return name();
  }
}
