// Stand-in for the platform's message formatter: fills an error text's {n} placeholders for a locale.
package com.torneno.suiteapi.common.exceptions;

import java.text.MessageFormat;
import java.util.Locale;

public class LocaleFormatter {
  private final Locale locale;

  public LocaleFormatter(Locale locale) {
    this.locale = locale == null ? Locale.getDefault() : locale;
  }

  public String format(String pattern, Object... args) {
    return new MessageFormat(pattern, locale).format(args == null ? new Object[0] : args);
  }
}
