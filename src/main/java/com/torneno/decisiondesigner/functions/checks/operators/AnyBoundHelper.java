package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the ANY operator.
 * The ANY operator matches all values.
 */
public class AnyBoundHelper implements OperatorBoundHelper {

  /**
   * Adds the whole range as one min-to-max pair and ignores both parameters and the type helper,
   * so every value falls inside.
   */
  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // Lower bound first, then upper, the same pair order every helper here uses.
    bounds.add(Bound.buildMinBoundary(rule));
    bounds.add(Bound.buildMaxBoundary(rule));
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.ANY;
  }

}
