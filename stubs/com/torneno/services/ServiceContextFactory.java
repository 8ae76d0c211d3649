// Stand-in for the platform's service context factory: makes the administrator's context.
package com.torneno.services;

import java.util.Locale;

public final class ServiceContextFactory {
  public static final String ADMINISTRATOR_USERNAME = "administrator";

  private ServiceContextFactory() {
  }

  public static ServiceContext getAdministratorServiceContext() {
    return new ServiceContext(ADMINISTRATOR_USERNAME, Locale.US);
  }
}
