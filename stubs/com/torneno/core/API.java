// Stand-in for the platform's conversions between suite-API typed values and portable values.
package com.torneno.core;

import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

@SuppressWarnings("rawtypes")
public final class API {
  private API() {
  }

  public static Value typedValueToValue(TypedValue typedValue) {
    return Value.fromTypedValue(typedValue);
  }

  public static Object valueToTypedValue(Value value) {
    return value == null ? null : value.toTypedValue();
  }
}
