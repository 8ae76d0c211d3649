// Stand-in for the platform's expression function: evaluated with its already evaluated arguments.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

public abstract class Function {
  public abstract Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) throws ScriptException;

  /** Keyword names in argument order; empty when the function takes positional arguments only. */
  public String[] getKeywords() {
    return new String[0];
  }

  public boolean requiresKeywords() {
    return false;
  }

  /** Whether evaluation traces leave this function out (the stand-in keeps no traces; functions override it). */
  public boolean hideFromTrace() {
    return false;
  }
}
