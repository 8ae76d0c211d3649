// Stand-in for the platform's error for a function called with a wrong number of arguments.
package com.torneno.core.expr.exceptions;

import com.torneno.core.expr.Tree;

public class ParameterCountException extends ExpressionRuntimeException {
  public ParameterCountException(String message) {
    super(message);
  }

  public static void check(Tree[] body, int min, int max) {
    check(body.length, min, max);
  }

  public static void check(int count, int min, int max) {
    if (count < min || count > max) {
      String expected = min == max ? String.valueOf(min) : min + " to " + max;
      throw new ParameterCountException("Expected " + expected + " parameters, but found " + count);
    }
  }
}
