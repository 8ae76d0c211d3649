// Stand-in for the platform's unchecked expression error; its cause carries the original error.
package com.torneno.core.expr.exceptions;

public class ExpressionRuntimeException extends RuntimeException {
  public ExpressionRuntimeException(String message) {
    super(message);
  }

  public ExpressionRuntimeException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
