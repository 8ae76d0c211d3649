// Stand-in for the platform's exception for a role-map change the current user may not make.
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InsufficientPrivilegesException extends AppianException {
  public InsufficientPrivilegesException(String message) {
    super(ErrorCode.PRIVILEGE_DENIED, message);
  }
}
