// Stand-in for the platform's typed value helpers.
package com.torneno.type.util;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

public final class TypedValues {
  private TypedValues() {
  }

  /** A variant's wrapped typed value (through any depth); any other typed value as it is. */
  public static TypedValue unwrapTypedValue(TypedValue tv) {
    TypedValue current = tv;
    while (current != null && AppianTypeLong.VARIANT.equals(current.getInstanceType())
        && (current.getValue() == null || current.getValue() instanceof TypedValue)) {
      current = (TypedValue) current.getValue();
    }
    return current;
  }
}
