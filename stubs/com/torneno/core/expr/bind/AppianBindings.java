// Stand-in for the platform's expression bindings: values bound to ids (rule inputs ri!x, host flags).
package com.torneno.core.expr.bind;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.Value;

import java.util.HashMap;
import java.util.Map;

public class AppianBindings {
  private final Map<Id, Value> values;

  public AppianBindings(Map<Id, Value> values) {
    this.values = new HashMap<>(values);
  }

  public AppianBindings() {
    this(new HashMap<>());
  }

  /** The bound value, or null when the id is not bound. */
  public Value get(Id id) {
    return values.get(id);
  }
}
