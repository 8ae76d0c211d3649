// Stand-in for the platform's security context helper: which service context the current thread acts in.
package com.torneno.security.auth;

import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;

public final class SpringSecurityContextHelper {
  private static final ThreadLocal<ServiceContext> CURRENT =
      ThreadLocal.withInitial(ServiceContextFactory::getAdministratorServiceContext);

  private SpringSecurityContextHelper() {
  }

  public static ServiceContext getCurrentContext() {
    return CURRENT.get();
  }

  /** Runs the action as the given context, then restores the previous one. */
  public static void runAs(ServiceContext context, Runnable action) {
    ServiceContext previous = CURRENT.get();
    CURRENT.set(context);
    try {
      action.run();
    } finally {
      CURRENT.set(previous);
    }
  }

  public static void runAsAdmin(Runnable action) {
    runAs(ServiceContextFactory.getAdministratorServiceContext(), action);
  }
}
