// Stand-in for the platform's object selection context: the script context the selection runs in. The stand-in
// selection reads stored content directly, so nothing here reads the context back.
package com.torneno.object.selector;

import com.torneno.core.expr.AppianScriptContext;

public final class SelectContext {
  public SelectContext(AppianScriptContext scriptContext) {
  }
}
