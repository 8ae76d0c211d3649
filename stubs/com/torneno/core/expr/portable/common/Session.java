// Stand-in for the platform's evaluation session: the locale values are shown in.
package com.torneno.core.expr.portable.common;

import java.util.Locale;

public class Session {
  private final Locale locale;

  public Session(Locale locale) {
    this.locale = locale == null ? Locale.US : locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
