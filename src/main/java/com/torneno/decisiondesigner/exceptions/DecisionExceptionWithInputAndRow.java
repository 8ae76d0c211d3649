package com.torneno.decisiondesigner.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * Encompasses an exception during decision execution while either validating inputs or calculating hits
 */
public class DecisionExceptionWithInputAndRow extends AppianException {
  /**
   * Carries only the error code; no cause or arguments are attached.
   */
  public DecisionExceptionWithInputAndRow(final ErrorCode error) {
    super(error);
  }
}
