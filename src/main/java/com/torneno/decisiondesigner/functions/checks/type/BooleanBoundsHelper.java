package com.torneno.decisiondesigner.functions.checks.type;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.Range;
import com.torneno.type.AppianTypeLong;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 *
 * Boolean bounds always only allow true for the maximum and only allow for false for
 * the minimum.  Incrementing and decrementing are not supported and throw an
 * UnsupportedOperationException.
 * 
 */
public class BooleanBoundsHelper extends BaseTypeBoundsHelper {
  
  @Override
  public Value increment(Value value) {
    throw new UnsupportedOperationException("Booleans as implemented do not support increment");
  }

  @Override
  public Value decrement(Value value) {
    throw new UnsupportedOperationException("Booleans as implemented do not support decrement");
  }

  @Override
  public long getTypeId() {
    return AppianTypeLong.BOOLEAN;
  }

  //True is always the largest
  @Override
  protected boolean doIsMax(Value value) {
    // getValue holds a Boolean, so only Boolean.TRUE is the maximum.
    return value.getValue().equals(Boolean.TRUE);
  }

  @Override
  public List<String> rangeToStrings(Range range, Session session) {
    // Each covered value is reported, false before true.
    if (range.isInRange(Value.TRUE)) {
      return range.isInRange(Value.FALSE)
          ? Lists.newArrayList(Value.FALSE.toString(session), Value.TRUE.toString(session))
          : Lists.newArrayList(Value.TRUE.toString(session));
    } else if(range.isInRange(Value.FALSE)) {
      return Lists.newArrayList(Value.FALSE.toString(session));
    }
    return Collections.emptyList();
  }

  /**
   * false is the lowest value, so only it can fall below the lower bound. With no defined range,
   * both values are listed.
   */
  @Override
  public List<String> getMinRangeString(Optional<Range> optionalDefinedRange, Session session) {
    if(optionalDefinedRange.isPresent()) {
      Bound lower = optionalDefinedRange.get().getLower();
      if(!lower.valueWithinBound(Value.FALSE)) {
        return Lists.newArrayList(Value.FALSE.toString(session));
      } 
      return Collections.emptyList();
    }
    return Lists.newArrayList(Value.TRUE.toString(session), Value.FALSE.toString(session));
  }

  @Override
  public List<String> getMaxRangeString(Optional<Range> optionalDefinedRange, Session session) {
    if(optionalDefinedRange.isPresent()) {
      Bound upper = optionalDefinedRange.get().getUpper();
      //true is always the max, if it is outside the upper bound it is returned
      if(!upper.valueWithinBound(Value.TRUE)) {
        return Lists.newArrayList(Value.TRUE.toString(session));
      }
    }
    return Collections.emptyList();
  }
  
  @Override
  public boolean allowsExclusiveRangeStrings() {
    return true;
  }
}
