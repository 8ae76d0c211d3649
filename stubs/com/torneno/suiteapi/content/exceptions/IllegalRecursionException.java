// Stand-in for the platform's exception for moving content into itself or one of its descendants.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class IllegalRecursionException extends AppianException {
  public IllegalRecursionException(String message) {
    super(ErrorCode.CONTENT_ILLEGAL_RECURSION, message);
  }
}
