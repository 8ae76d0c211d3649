// Stand-in for the server-side conversion of portable values to suite-API typed values.
package com.torneno.expr.server;

import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

@SuppressWarnings("rawtypes")
public final class ServerAPI {
  private ServerAPI() {
  }

  public static TypedValue valueToTypedValue(Value value) {
    return value == null ? null : value.toTypedValue();
  }
}
