// Stand-in for the platform's provider of the current request's service context.
package com.torneno.services.spring;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;

public class ServiceContextProvider {
  /** The context the current thread acts in (the administrator's unless SpringSecurityContextHelper says otherwise). */
  public ServiceContext get() {
    return SpringSecurityContextHelper.getCurrentContext();
  }
}
