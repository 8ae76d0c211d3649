// Stand-in for the platform's object selection context: the script context the selection runs in.
package com.torneno.object.selector;

import com.torneno.core.expr.AppianScriptContext;

public final class SelectContext {
  private final AppianScriptContext scriptContext;

  public SelectContext(AppianScriptContext scriptContext) {
    this.scriptContext = scriptContext;
  }

  public AppianScriptContext getScriptContext() {
    return scriptContext;
  }
}
