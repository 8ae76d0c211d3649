// Stand-in for the platform's exception for a username that names no user.
package com.torneno.suiteapi.common.exceptions;

public class InvalidUserException extends AppianException {
  public InvalidUserException(String message) {
    super(ErrorCode.USER_INVALID, message);
  }
}
