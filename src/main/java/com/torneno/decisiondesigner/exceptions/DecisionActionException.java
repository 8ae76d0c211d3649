/*
 * Checked exception for decision actions that carries an ErrorCode with format arguments,
 * optionally wrapping a cause, and hands both straight to AppianException.
 */
package com.torneno.decisiondesigner.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class DecisionActionException extends AppianException {

  public DecisionActionException(ErrorCode errorCode, Throwable cause,
      Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
  }

  public DecisionActionException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
  }

}
