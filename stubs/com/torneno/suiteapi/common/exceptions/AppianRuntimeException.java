// Stand-in for the platform's unchecked exception base: an error code, its arguments and an optional cause.
package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class AppianRuntimeException extends RuntimeException {
  private final ErrorCode errorCode;
  private final Object[] errorCodeArgs;

  public AppianRuntimeException(ErrorCode errorCode, Object... errorCodeArgs) {
    this((Throwable) null, errorCode, errorCodeArgs);
  }

  public AppianRuntimeException(Throwable cause, ErrorCode errorCode, Object... errorCodeArgs) {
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
