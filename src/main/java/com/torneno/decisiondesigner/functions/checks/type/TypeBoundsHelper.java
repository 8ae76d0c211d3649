package com.torneno.decisiondesigner.functions.checks.type;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.decisiondesigner.functions.checks.Range;

import java.util.List;
import java.util.Optional;

/**
 * This is a helper for Bounds.  The job of this interface is to provide custom bound handling for
 * each type, essentially sorting and incrementing.
 */
public interface TypeBoundsHelper {
  /**
   * Tells whether nothing lies above this value for the type.
   */
  public boolean isMax(Value value);
  /**
   * Helpers whose canIncrement returns false throw UnsupportedOperationException here.
   */
  public Value increment(Value value);
  public boolean isMin(Value value);
  public Value decrement(Value value);
  public List<String> rangeToStrings(Range range, Session session);
  public String toString(Value value, Session session);
  /**
   * Strings for the values that fall below the defined range. An empty list means none do.
   */
  public List<String> getMinRangeString(Optional<Range> definedRange, Session session);
  public List<String> getMaxRangeString(Optional<Range> definedRange, Session session);
  public long getTypeId();
  /**
   * When true, range strings may show exclusive bounds instead of stepping past them.
   */
  public boolean allowsExclusiveRangeStrings();
  public boolean canIncrement();
}
