/*
 * Turns a LESS THAN EQUALS rule into the rule's minimum boundary paired with an inclusive upper
 * bound at parameter1. No minimum check is made, since the inclusive bound keeps parameter1 itself
 * in range; parameter2 is ignored.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the LESS THAN EQUALS operator.
 */
public class LessThanEqualsBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // The min boundary goes in before the upper bound, keeping the pair in lower-then-upper order.
    bounds.add(Bound.buildMinBoundary(rule));
    bounds.add(Bound.buildUpperValueBoundary(rule, parameter1, typeHelper));
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.LESS_THAN_EQUALS;
  }

}
