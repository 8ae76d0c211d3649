/*
 * Turns a GREATER THAN rule into an exclusive lower bound at parameter1 paired with the rule's
 * maximum boundary; parameter2 is ignored.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the GREATER THAN operator.
 */
public class GreaterThanBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // When typeHelper reports parameter1 as the type's maximum, no value can lie above it, so no
    // pair is added and the list is left unchanged.
    if(!typeHelper.isMax(parameter1)) {
      bounds.add(Bound.buildLowerValueExclusiveBoundary(rule, parameter1, typeHelper));
      bounds.add(Bound.buildMaxBoundary(rule));
    }
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.GREATER_THAN;
  }

}
