/*
 * Supplies the default bound behaviour for simple value types, where null is the lowest value and
 * each subclass decides the maximum through doIsMax. A range is rendered as a single string,
 * stepping is reported as unsupported by default, and no min or max range strings are produced.
 */
package com.torneno.decisiondesigner.functions.checks.type;

import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.Range;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public abstract class BaseTypeBoundsHelper implements TypeBoundsHelper {

  /**
   * Resource key for the message that joins the lower and upper bound strings.
   */
  private static final String RANGE_SEPARATOR = "missing.range.separator";

  @Override
  public boolean isMin(Value value) {
    // Null is the minimum for each of these types, so no non-null value is the minimum.
    if(value.isNull()) return true;
    return false;
  }

  @Override
  public boolean isMax(Value value) {
    // Null can never be the maximum, so doIsMax only ever receives non-null values.
    if(value.isNull()) return false;
    return doIsMax(value);
  }

  protected abstract boolean doIsMax(Value value);

  @Override
  public List<String> rangeToStrings(Range range, Session session) {
    Bound lower = range.getLower();
    Bound upper = range.getUpper();
    // Equal end values produce one value string instead of a joined range.
    if(lower.getValue().equals(upper.getValue())) {
      return Lists.newArrayList(lower.toStringFromHelper(this, session));
    }
    return Lists.newArrayList(ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, RANGE_SEPARATOR, session.getLocale(), new Object[]{lower.toStringFromHelper(this, session), upper.toStringFromHelper(this, session)}));
  }

  @Override
  public List<String> getMinRangeString(Optional<Range> definedRange, Session session) {
    return Collections.emptyList();
  }

  @Override
  public List<String> getMaxRangeString(Optional<Range> definedRange, Session session) {
    return Collections.emptyList();
  }

  @Override
  public String toString(Value value, Session session) {
    return value.toString(session);
  }

  @Override
  public boolean allowsExclusiveRangeStrings() {
    return false;
  }
  
  @Override
  public boolean canIncrement() {
    return false;
  }
}
