// Stand-in for the platform's parser entry point.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;

public final class ParseFactory {
  private ParseFactory() {
  }

  /** Parses one expression; a syntax error raises ScriptException. */
  public static Parse create(String expression) throws ScriptException {
    if (expression == null || expression.trim().isEmpty()) {
      throw new ScriptException("The expression is empty");
    }
    return Parse.parse(expression);
  }
}
