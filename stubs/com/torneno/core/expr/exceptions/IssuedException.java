// Stand-in for the platform's error raised on purpose by an expression function (message for the user).
package com.torneno.core.expr.exceptions;

public class IssuedException extends ScriptException {
  public IssuedException(String message) {
    super(message);
  }
}
