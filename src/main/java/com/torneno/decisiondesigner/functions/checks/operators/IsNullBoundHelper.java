/*
 * Turns an IS NULL rule into inclusive lower and upper bounds that both sit at the null value of
 * the helper's type, so the range holds only null; both parameters are ignored.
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
 * A class for determining and defining the bounds for the IS NULL operator.
 */
public class IsNullBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // The null value comes from the Type looked up by typeHelper.getTypeId() rather than from a
    // parameter, so the bounds carry the helper's own type.
    Type singularType = Type.getType(typeHelper.getTypeId());
    Value nullValue = singularType.getNull();

    bounds.add(Bound.buildLowerValueBoundary(rule, nullValue, typeHelper));
    bounds.add(Bound.buildUpperValueBoundary(rule, nullValue, typeHelper));
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.IS_NULL;
  }

}
