// Stand-in for the platform's evaluation path: here it carries the local variables (local!x) in scope.
package com.torneno.core.expr;

import com.torneno.core.expr.portable.Value;

public final class EvalPath {
  private final EvalPath parent;
  private final String localName;
  private final Value localValue;

  private EvalPath(EvalPath parent, String localName, Value localValue) {
    this.parent = parent;
    this.localName = localName;
    this.localValue = localValue;
  }

  public static EvalPath init() {
    return new EvalPath(null, null, null);
  }

  /** A path that sees every local of this one plus name bound to value. */
  public EvalPath withLocal(String name, Value value) {
    return new EvalPath(this, name, value);
  }

  /** The value bound to the local name, or null when no local of that name is in scope. */
  public Value getLocal(String name) {
    for (EvalPath p = this; p != null; p = p.parent) {
      if (p.localName != null && p.localName.equalsIgnoreCase(name)) {
        return p.localValue;
      }
    }
    return null;
  }
}
