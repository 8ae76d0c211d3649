// Stand-in for the platform's exception for a failed action (save, read, clone, ...) on a design object.
package com.torneno.object.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class AppianObjectActionException extends AppianException {
  public AppianObjectActionException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
  }

  public AppianObjectActionException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
  }
}
