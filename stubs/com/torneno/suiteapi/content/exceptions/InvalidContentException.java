// Stand-in for the platform's exception for a content id, uuid or parent that names no content.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidContentException extends AppianException {
  public InvalidContentException(String message) {
    super(ErrorCode.CONTENT_INVALID, message);
  }
}
