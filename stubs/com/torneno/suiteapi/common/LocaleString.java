// Stand-in for the platform's localizable text: one text for all locales here.
package com.torneno.suiteapi.common;

public class LocaleString {
  private final String text;

  public LocaleString(String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return text;
  }
}
