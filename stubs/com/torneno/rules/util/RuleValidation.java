// Stand-in for the platform's rule name checks.
package com.torneno.rules.util;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Expressions;
import com.torneno.core.expr.Id;

public final class RuleValidation {
  private RuleValidation() {
  }

  /** True when a function fn!name is registered with the expression engine. */
  public static boolean isExistingFunctionName(String name) {
    return name != null && Expressions.getFunction(new Id(Domain.FN, name)) != null;
  }
}
