// Stand-in for the platform's evaluation context: the caller's service context (locale), the bound
// values (rule inputs and host flags) and free-form attributes.
package com.torneno.core.expr;

import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.services.ServiceContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppianScriptContext {
  private final ServiceContext serviceContext;
  private final AppianBindings bindings;
  private final Map<String, Object> attributes = new HashMap<>();

  AppianScriptContext(ServiceContext serviceContext, AppianBindings bindings) {
    this.serviceContext = serviceContext;
    this.bindings = bindings == null ? new AppianBindings() : bindings;
  }

  public Locale getLocale() {
    return serviceContext == null || serviceContext.getLocale() == null ? Locale.US : serviceContext.getLocale();
  }

  public Session getSession() {
    return new Session(getLocale());
  }

  public AppianBindings getBindings() {
    return bindings;
  }

  public void setAttribute(String name, Object value) {
    attributes.put(name, value);
  }

  /** The attribute's value, or null when it was never set. */
  public Object getAttribute(String name) {
    return attributes.get(name);
  }

  public EvaluationEnvironment getExpressionEnvironment() {
    return EvaluationEnvironment.getInstance();
  }
}
