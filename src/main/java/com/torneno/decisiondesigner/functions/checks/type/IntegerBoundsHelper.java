/*
 * Steps integer values by one, with null below Integer.MIN_VALUE + 1 and Integer.MAX_VALUE as the
 * largest value, so the chain runs null, MIN_VALUE + 1, and so on up to MAX_VALUE.
 */
package com.torneno.decisiondesigner.functions.checks.type;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.type.AppianTypeLong;

public class IntegerBoundsHelper extends BaseTypeBoundsHelper {
  
  //Max integer values are the largest integer that can be represented
  @Override
  protected boolean doIsMax(Value value) {
    return (value.intValue() == Integer.MAX_VALUE);
  }

  @Override
  public Value increment(Value value) {
    // Throwing at the maximum keeps value + 1 from overflowing.
    if (this.isMax(value)) throw new DecisionRuntimeException("Attempted to increment a Max integer value");
    // Null steps up to Integer.MIN_VALUE + 1; otherwise the value simply grows by one, so
    // increment(4) returns 5.
    if(value.isNull()) return Type.INTEGER.valueOf(Integer.MIN_VALUE + 1);
    return Type.INTEGER.valueOf(value.intValue() + 1);
  }

  //The lowest non-null value is the minimum integer + 1
  @Override
  public Value decrement(Value value) {
    // A null value is the minimum and cannot be decremented.
    if (this.isMin(value)) throw new DecisionRuntimeException("Attempted to decrement a Min integer value");
    int intValue = value.intValue();
    // Stepping down from Integer.MIN_VALUE + 1 returns null, so decrement retraces the chain that
    // increment builds.
    if (intValue == Integer.MIN_VALUE + 1) return Type.INTEGER.nullValue();
    return Type.INTEGER.valueOf(intValue - 1);
  }

  @Override
  public long getTypeId() {
    return AppianTypeLong.INTEGER;
  }
  
  @Override
  public boolean canIncrement() {
    return true;
  }
}
