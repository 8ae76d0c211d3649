// Stand-in for the platform's bean that hands special forms (functions given unevaluated arguments) to the engine.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.tree.SpecialFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpecialFunctionSupplier {
  private final Map<Id, SpecialFactory> factories;

  public SpecialFunctionSupplier(Map<Id, SpecialFactory> factories) {
    this.factories = Collections.unmodifiableMap(new LinkedHashMap<>(factories));
  }

  public Map<Id, SpecialFactory> get() {
    return factories;
  }
}
