/*
 * Steps dates one unit at a time through their integer form, with null below every date and
 * Integer.MAX_VALUE as the top.
 */
package com.torneno.decisiondesigner.functions.checks.type;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.type.AppianTypeLong;

public class DateBoundsHelper extends BaseTypeBoundsHelper {

  //Max date values are the largest integer that can be represented
  @Override
  protected boolean doIsMax(Value value) {
    return (value.intValue() == Integer.MAX_VALUE);
  }

  @Override
  public Value increment(Value value) {
    // The maximum has no successor, so incrementing it throws rather than overflowing.
    if (this.isMax(value)) throw new DecisionRuntimeException("Attempted to increment a Max date value");
    // Null steps up to Integer.MIN_VALUE + 1, so Integer.MIN_VALUE itself is never produced.
    if(value.isNull()) return Type.DATE.valueOf(Integer.MIN_VALUE + 1);
    return Type.DATE.valueOf(value.intValue() + 1);
  }

  //The lowest non-null value is the minimum integer + 1
  @Override
  public Value decrement(Value value) {
    if (this.isMin(value)) throw new DecisionRuntimeException("Attempted to decrement a Min date value");
    int intValue = value.intValue();
    // Stepping down from Integer.MIN_VALUE + 1 returns null, which mirrors increment; decrementing
    // null throws because isMin is true for it.
    if (intValue == Integer.MIN_VALUE + 1) return Type.DATE.nullValue();
    return Type.DATE.valueOf(intValue - 1);
  }

  @Override
  public long getTypeId() {
    return AppianTypeLong.DATE;
  }

  @Override
  public boolean canIncrement() {
    return true;
  }
}
