// Stand-in for the platform's writer of one value type as expression text (used for reference types).
package com.torneno.core.expr.portable;

import com.torneno.core.expr.AppianScriptContext;

public interface ExpressionWriter {
  /** The expression text for one value of the writer's type (a single value or a list). */
  String write(Value<?> value, AppianScriptContext context);
}
