/*
 * Unchecked decision exception whose constructors either take an explicit ErrorCode with arguments
 * or fall back to the generic decision error code.
 */
package com.torneno.decisiondesigner.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class DecisionRuntimeException extends AppianRuntimeException {
  private static final ErrorCode DEFAULT_ERROR_CODE = ErrorCode.DECISION_GENERIC_ERROR;

  /**
   * The single argument goes to the superclass as either a message or a throwable, always under
   * the generic code.
   */
  public DecisionRuntimeException(final Object messageOrThrowable) {
    super(DEFAULT_ERROR_CODE, messageOrThrowable);
  }

  public DecisionRuntimeException(final Throwable cause, final Object message) {
    super(cause, DEFAULT_ERROR_CODE, message);
  }

  public DecisionRuntimeException(final ErrorCode error, final Object... args) {
    super(error, args);
  }

  public DecisionRuntimeException(final Throwable cause, final ErrorCode error, final Object... args) {
    super(cause, error, args);
  }

}
