/*
 * Renders decimal bounds as text and marks any exclusive end points, because decimals cannot be
 * stepped to a neighbouring value. Null is the minimum, as in the base class, and positive
 * infinity is the maximum. Increment and decrement always throw, and canIncrement stays false from
 * the base class.
 */
package com.torneno.decisiondesigner.functions.checks.type;

import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.Range;
import com.torneno.type.AppianTypeLong;

import java.util.Arrays;
import java.util.List;

public class DecimalBoundsHelper extends BaseTypeBoundsHelper {
  //Decimal ranges are represented as non integer ranges, marking any exclusive bounds.
  private static final String RANGE_SEPARATOR = "missing.range.separator";
  /**
   * Key for the message that wraps a joined range string together with its one excluded end value.
   */
  private static final String EXCLUSIVE_RESOURCE = "missing.exclusive.single";
  /**
   * Key for the message that formats a range whose two end points are both excluded.
   */
  private static final String RANGE_RESOURCE = "missing.exclusive.range";

  //Decimal does not support increment/decrement.
  @Override
  public Value increment(Value value) {
    throw new UnsupportedOperationException("Decimals as implemented do not support increment");
  }

  @Override
  public Value decrement(Value value) {
    throw new UnsupportedOperationException("Decimals as implemented do not support decrement");
  }

  /**
   * Builds the string for the decimal range between lower and upper, communicating whether either of
   * the bounds is exclusive.
   */
  @Override
  public List<String> rangeToStrings(Range range, Session session) {
    Bound lower = range.getLower();
    Bound upper = range.getUpper();
    // Equal end values give a single value string, whether or not the bounds are inclusive.
    if(lower.getValue().equals(upper.getValue())) {
      return Arrays.asList(lower.toStringFromHelper(this, session));
    }
    String lowerString = lower.toStringFromHelper(this, session);
    String upperString = upper.toStringFromHelper(this, session);
    // The plain joined range is the result when both bounds are inclusive.
    String baseRangeString = ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, RANGE_SEPARATOR, session.getLocale(), new Object[]{lowerString, upperString});
    if(!lower.isInclusive()) {
      if(!upper.isInclusive()) {
        // With both ends excluded, one message takes the two end strings directly.
        baseRangeString = ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, RANGE_RESOURCE, session.getLocale(), new Object[]{lowerString, upperString});
      } else {
        // With only the lower end excluded, the joined range string and the lower string are
        // passed to the exclusive message.
        baseRangeString = ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, EXCLUSIVE_RESOURCE, session.getLocale(), new Object[]{baseRangeString, lowerString});
      }
    } else if(!upper.isInclusive()) {
      // With only the upper end excluded, the same wrapping is used with the upper string.
      baseRangeString = ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, EXCLUSIVE_RESOURCE, session.getLocale(), new Object[]{baseRangeString, upperString});
    }
    return Arrays.asList(baseRangeString);
  }

  @Override
  public long getTypeId() {
    return AppianTypeLong.DOUBLE;
  }

  //The max decimal value is positive infinity
  @Override
  protected boolean doIsMax(Value value) {
    return value.getValue().equals(Double.POSITIVE_INFINITY);
  }
  
  @Override
  public boolean allowsExclusiveRangeStrings() {
    // True signals that these range strings can express exclusive ends, unlike the allowed-values
    // helper and the base default.
    return true;
  }
}
