/*
 * Turns a BETWEEN INCLUSIVE rule into an inclusive lower bound at parameter1 and an inclusive
 * upper bound at parameter2, appended as one lower-then-upper pair.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the BETWEEN INCLUSIVE operator.
 */
public class BetweenInclusiveBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // Only a strictly ascending pair, compared ignoring case, adds bounds; equal parameters such
    // as 5 and 5 add nothing here, and neither do reversed ones.
    if(parameter1.compareToIgnoreCase(parameter2) < 0) {
      bounds.add(Bound.buildLowerValueBoundary(rule, parameter1, typeHelper));
      bounds.add(Bound.buildUpperValueBoundary(rule, parameter2, typeHelper));
    }
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.BETWEEN_INCLUSIVE;
  }

}
