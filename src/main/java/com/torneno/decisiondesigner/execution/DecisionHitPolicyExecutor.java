package com.torneno.decisiondesigner.execution;

import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.cdt.DecisionDefinition;

/**
 * Every hit policy requires its execution to be handled differently, this interface should be implemented and provided
 * to the system to add support for a new hit policy
 */
public interface DecisionHitPolicyExecutor {

  DecisionHitPolicy getHitPolicy();

  /**
   * Implementations must clear partial hits for rules that fail, since an empty output map is read
   * as no hit.
   */
  DecisionExecutionResult execute(DecisionDefinition table, DecisionHitCalculator hitCalculator,
      boolean shouldValidate) throws AppianException;
}
