/*
 * Turns an IN rule into one single-value range per list element, each a pair of inclusive bounds
 * at that element. A null or empty list instead yields the min and max pair. Elements are rebuilt
 * as Values of the helper's type before use.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.fn.info.IsNullOrEmpty;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * A class for determining and defining the bounds for the IN operator.
 */
public class InBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    // Returning here keeps the element loop from ever reading a null or empty list.
    if (IsNullOrEmpty.isNullOrEmpty(parameter1)) {
      bounds.add(Bound.buildMinBoundary(rule));
      bounds.add(Bound.buildMaxBoundary(rule));
      return;
    }

    // The list holds raw objects, so each is converted through the Type named by
    // typeHelper.getTypeId().
    Type singularType = Type.getType(typeHelper.getTypeId());
    for(int i = 0; i < parameter1.getLength(); ++i) {
      Object obj = parameter1.getElementAt(i);
      Value val;
      // Null or empty-string elements become the type's null value, so a list of "a" and "" yields
      // one range at a and one at null.
      if(obj != null && !obj.equals("")) {
        val = singularType.valueOf(obj);
      } else {
        val = singularType.nullValue();
      }
      // Elements are neither sorted nor deduplicated, so a repeated element adds its pair again,
      // in list order.
      bounds.add(Bound.buildLowerValueBoundary(rule, val, typeHelper));
      bounds.add(Bound.buildUpperValueBoundary(rule, val, typeHelper));
    }
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.IN;
  }

}
