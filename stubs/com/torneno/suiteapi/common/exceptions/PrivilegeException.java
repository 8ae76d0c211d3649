// Stand-in for the platform's exception for an action the current user lacks the rights for.
package com.torneno.suiteapi.common.exceptions;

public class PrivilegeException extends AppianException {
  public PrivilegeException(String message) {
    super(ErrorCode.PRIVILEGE_DENIED, message);
  }
}
