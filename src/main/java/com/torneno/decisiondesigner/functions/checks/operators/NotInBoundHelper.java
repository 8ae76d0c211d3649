/*
 * Turns a NOT IN rule into the gaps around the listed values. The list is converted to the
 * helper's type and sorted with nulls first, then walked to add a range below the smallest value,
 * one between each neighbouring pair and one above the largest. Every gap uses exclusive bounds at
 * the listed values. A null or empty list yields the min and max pair instead.
 */
package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.fn.info.IsNullOrEmpty;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A class for determining and defining the bounds for the NOT IN operator.
 */
public class NotInBoundHelper implements OperatorBoundHelper {

  @Override
  public void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper) {
    Type singularType = Type.getType(typeHelper.getTypeId());
    if (IsNullOrEmpty.isNullOrEmpty(parameter1)) {
      bounds.add(Bound.buildMinBoundary(rule));
      bounds.add(Bound.buildMaxBoundary(rule));
      return;
    }

    List<Value> sortedInValues = getAndSortValues(parameter1, singularType);

    Value previousValue = sortedInValues.get(0);
    // The first range, from min up to the smallest value, is dropped when that value is the type's
    // minimum.
    if (!typeHelper.isMin(previousValue)) {
      bounds.add(Bound.buildMinBoundary(rule));
      bounds.add(Bound.buildUpperValueExclusiveBoundary(rule, previousValue, typeHelper));
    }
    for (int i = 1; i < sortedInValues.size(); ++i) {
      Value currentValue = sortedInValues.get(i);
      // A gap is added unless the type can step and increment(previous) equals the next value.
      // With 2, 3, 7 and increment(2) yielding 3, the 2 to 3 gap is skipped while 3 to 7 adds a
      // pair. Duplicates such as 3, 3 are not one step apart, so they add an exclusive pair from 3
      // to 3. Types that cannot step add every gap.
      if (!typeHelper.canIncrement() || typeHelper.increment(previousValue).compareToIgnoreCase(currentValue) != 0) {
        bounds.add(Bound.buildLowerValueExclusiveBoundary(rule, previousValue, typeHelper));
        bounds.add(Bound.buildUpperValueExclusiveBoundary(rule, currentValue, typeHelper));
      }
      // previousValue advances on every element, whether or not its gap was added, so each gap is
      // measured between sorted neighbours.
      previousValue = currentValue;
    }
    // The last range, from the largest value up to max, is dropped when that value is the type's
    // maximum.
    if (!typeHelper.isMax(previousValue)) {
      bounds.add(Bound.buildLowerValueExclusiveBoundary(rule, previousValue, typeHelper));
      bounds.add(Bound.buildMaxBoundary(rule));
    }
  }

  /**
   * Converts elements the same way InBoundHelper does, with null or empty-string entries becoming
   * the type's null value, then sorts them.
   */
  private List<Value> getAndSortValues(Value parameter, Type singularType) {
    List<Value> values = new ArrayList<Value>();
    for (int i = 0; i < parameter.getLength(); ++i) {
      Object obj = parameter.getElementAt(i);
      Value val = null;
      if(obj != null && !obj.equals("")) {
        val = singularType.valueOf(obj);
      } else {
        val = singularType.nullValue();
      }
      values.add(val);
    }
    // null values sort first
    Collections.sort(values, (o1,o2) -> {
      // Nulls are handled before compareToIgnoreCase, so it only ever compares two non-null
      // values; two nulls compare equal and keep their order, since Collections.sort is stable.
      if(o1.isNull()) return o2.isNull() ? 0 : -1;
      if(o2.isNull()) return 1;
      return o1.compareToIgnoreCase(o2);
    });
    return values;
  }

  @Override
  public DecisionOperatorType operatorType() {
    return DecisionOperatorType.NOT_IN;
  }

}
