// Stand-in for the platform's text lookup: reads a key of a resource bundle and fills in its {n} arguments.
package com.torneno.core.expr.fn.text;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public final class ResourceFromBundleAppianInternal {
  private ResourceFromBundleAppianInternal() {
  }

  public static String getInternationalizedValue(String bundleName, String key, Locale locale, Object... args) {
    ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale);
    String pattern = bundle.getString(key);
    return new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale).format(args == null ? new Object[0] : args);
  }
}
