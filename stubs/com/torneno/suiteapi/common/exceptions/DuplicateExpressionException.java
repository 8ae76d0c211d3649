// Stand-in for the platform's exception for a rule whose name is already taken by a function.
package com.torneno.suiteapi.common.exceptions;

public class DuplicateExpressionException extends AppianException {
  public DuplicateExpressionException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
  }
}
