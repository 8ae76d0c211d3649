/*
 * Turns a GREATER THAN EQUALS rule into an inclusive lower bound at parameter1 paired with the
 * rule's maximum boundary. No maximum check is made, since the inclusive bound keeps parameter1
 * itself in range; parameter2 is ignored.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the GREATER THAN EQUALS operator.
 */
public class GreaterThanEqualsBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // The lower bound goes in before the upper one, matching the lower-then-upper pair order every
    // helper here uses.
    bounds.add(Bound.buildLowerValueBoundary(rule, parameter1, typeHelper));
    bounds.add(Bound.buildMaxBoundary(rule));
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.GREATER_THAN_EQUALS;
  }

}
