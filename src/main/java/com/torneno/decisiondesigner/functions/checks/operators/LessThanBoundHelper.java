/*
 * Turns a LESS THAN rule into the rule's minimum boundary paired with an exclusive upper bound at
 * parameter1; parameter2 is ignored.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the LESS THAN operator.
 */
public class LessThanBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // When typeHelper reports parameter1 as the type's minimum, no value lies below it, so no pair
    // is added and the rule contributes no bounds.
    if(!typeHelper.isMin(parameter1)) {
      bounds.add(Bound.buildMinBoundary(rule));
      bounds.add(Bound.buildUpperValueExclusiveBoundary(rule, parameter1, typeHelper));
    }
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.LESS_THAN;
  }

}
