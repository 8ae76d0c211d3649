// Stand-in for the platform's bean that hands a set of functions, by id, to the expression engine.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FunctionSupplier {
  private final Map<Id, Function> functions;

  public FunctionSupplier(Map<Id, Function> functions) {
    this.functions = Collections.unmodifiableMap(new LinkedHashMap<>(functions));
  }

  public Map<Id, Function> get() {
    return functions;
  }
}
