// Stand-in for the platform's isnullorempty() function.
package com.torneno.core.expr.fn.info;

import com.torneno.core.expr.portable.Value;

@SuppressWarnings("rawtypes")
public final class IsNullOrEmpty {
  private IsNullOrEmpty() {
  }

  /** True for a missing or null value and for an empty list. */
  public static boolean isNullOrEmpty(Value value) {
    if (Value.isNull(value)) {
      return true;
    }
    Object raw = value.dereference().getValue();
    return raw instanceof Object[] && ((Object[]) raw).length == 0;
  }
}
