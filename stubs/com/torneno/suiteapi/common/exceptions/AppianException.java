// Stand-in for the platform's checked exception base: an error code, its arguments and an optional cause.
package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class AppianException extends Exception {
  private final ErrorCode errorCode;
  private final Object[] errorCodeArgs;

  public AppianException(ErrorCode errorCode, Object... errorCodeArgs) {
    this(errorCode, (Throwable) null, errorCodeArgs);
  }

  public AppianException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs) {
    super(errorCode.getMessage(new LocaleFormatter(Locale.ENGLISH), errorCodeArgs), cause);
    this.errorCode = errorCode;
    this.errorCodeArgs = errorCodeArgs;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  public String getLocalizedMessage(Locale locale) {
    return errorCode.getMessage(new LocaleFormatter(locale), errorCodeArgs);
  }
}
