/*
 * Turns an EQUALS rule into a pair of inclusive bounds that both sit at parameter1, so the range
 * covers that single value; parameter2 is ignored.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the EQUALS operator.
 */
public class EqualsBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // A null parameter1 gives the same min and max pair that the ANY operator builds, so the rule
    // covers the whole range.
    if(parameter1.isNull()){
      bounds.add(Bound.buildMinBoundary(rule));
      bounds.add(Bound.buildMaxBoundary(rule));
    } else {
      // Lower and upper share one value, so 7 gives a lower bound at 7 and an upper bound at 7.
      bounds.add(Bound.buildLowerValueBoundary(rule, parameter1, typeHelper));
      bounds.add(Bound.buildUpperValueBoundary(rule, parameter1, typeHelper));
    }
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.EQUALS;
  }

}
