// Stand-in for the platform's service context: who is acting (a username) and in which locale.
package com.torneno.services;

import java.util.Locale;

public class ServiceContext {
  private final String username;
  private final Locale locale;

  public ServiceContext(String username, Locale locale) {
    this.username = username;
    this.locale = locale;
  }

  public String getUsername() {
    return username;
  }

  public Locale getLocale() {
    return locale;
  }

  /** True for the administrator's context, which may do anything with any content. */
  public boolean isAdministrator() {
    return ServiceContextFactory.ADMINISTRATOR_USERNAME.equals(username);
  }

  @Override
  public String toString() {
    return "ServiceContext{" + username + ", " + locale + "}";
  }
}
