/*
 * Turns a BETWEEN EXCLUSIVE rule into an exclusive lower bound at parameter1 and an exclusive
 * upper bound at parameter2, appended as one lower-then-upper pair. Nothing is added when the
 * range can hold no value.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the BETWEEN EXCLUSIVE operator.
 */
public class BetweenExclusiveBoundHelper implements OperatorBoundHelper {

   @Override
   public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // Only a pair where parameter1 sorts strictly before parameter2, ignoring case, can add
    // bounds; equal or reversed parameters leave the list unchanged.
    if(parameter1.compareToIgnoreCase(parameter2) < 0) {
      // For types that can step, a value must also fit strictly between the two ends: if
      // increment(3) yields 4, then 3 and 4 add nothing, while 3 and 5 add the pair.
      if (!typeHelper.canIncrement() ||
        typeHelper.increment(parameter1).compareToIgnoreCase(parameter2) < 0) {
        bounds.add(Bound.buildLowerValueExclusiveBoundary(rule, parameter1, typeHelper));
        bounds.add(Bound.buildUpperValueExclusiveBoundary(rule, parameter2, typeHelper));
      }
    }
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.BETWEEN_EXCLUSIVE;
  }
}
