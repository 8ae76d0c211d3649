// Stand-in for the platform's exception for a version number a content object does not have.
package com.torneno.suiteapi.common.exceptions;

public class InvalidVersionException extends AppianException {
  public InvalidVersionException(String message) {
    super(ErrorCode.CONTENT_INVALID_VERSION, message);
  }
}
