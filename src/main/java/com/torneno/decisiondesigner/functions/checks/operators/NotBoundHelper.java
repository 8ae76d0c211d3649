/*
 * Turns a NOT rule into up to two ranges around parameter1: everything below it and everything
 * above it. Each range pairs an exclusive bound at parameter1 with the rule's min or max boundary,
 * and the lower range is appended first.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the NOT operator.
 */
public class NotBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // At the type's minimum the lower range would be empty, so it is skipped and only the upper
    // pair is added.
    if (!typeHelper.isMin(parameter1)) {
      bounds.add(Bound.buildMinBoundary(rule));
      bounds.add(Bound.buildUpperValueExclusiveBoundary(rule, parameter1, typeHelper));
    }
    // Likewise at the maximum; if parameter1 is reported as both min and max, the list is left
    // unchanged.
    if (!typeHelper.isMax(parameter1)) {
      bounds.add(Bound.buildLowerValueExclusiveBoundary(rule, parameter1, typeHelper));
      bounds.add(Bound.buildMaxBoundary(rule));
    }
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.NOT;
  }

}
