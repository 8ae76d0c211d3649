package com.torneno.decisiondesigner.functions.checks.type;

import com.torneno.core.expr.portable.Value;
import com.torneno.type.AppianTypeLong;

public class TextBoundsHelper extends BaseTypeBoundsHelper {

  @Override
  //Text does not support increment and should never be called
  public Value increment(Value value) {
    throw new UnsupportedOperationException("Text does not support increment");
  }

  @Override
  //Text does not support decrement and should never be called
  public Value decrement(Value value) {
    throw new UnsupportedOperationException("Text does not support decrement");
  }

  @Override
  public long getTypeId() {
    return AppianTypeLong.STRING;
  }

  /**
   * No text value is ever the maximum. Only null counts as the minimum.
   */
  @Override
  protected boolean doIsMax(Value value) {
    return false;
  }
}
