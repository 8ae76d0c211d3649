/*
 * Turns an IS NOT NULL rule into an exclusive lower bound at the null value of the helper's type
 * paired with the rule's maximum boundary, covering everything above null up to max; both
 * parameters are ignored.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the IS NOT NULL operator.
 */
public class NotNullBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // As in IsNullBoundHelper, the null comes from the Type looked up by typeHelper.getTypeId(),
    // so the lower bound carries the helper's type.
    Type singularType = Type.getType(typeHelper.getTypeId());
    Value nullValue = singularType.getNull();

    bounds.add(Bound.buildLowerValueExclusiveBoundary(rule, nullValue, typeHelper));
    bounds.add(Bound.buildMaxBoundary(rule));
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.NOT_NULL;
  }

}
