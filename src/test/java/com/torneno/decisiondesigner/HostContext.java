/*
 * Starts one Spring context from DecisionSpringConfig when the class loads, and lets tests fetch
 * beans from it and evaluate expression strings against a script context built from that context's
 * ServiceContextProvider.
 */
package com.torneno.decisiondesigner;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Expressions;
import com.torneno.core.expr.portable.Value;
import com.torneno.services.spring.ServiceContextProvider;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The context the stand-in host builds, started once for all tests, and expression evaluation through it. */
final class HostContext {
  static final AnnotationConfigApplicationContext SPRING = new AnnotationConfigApplicationContext(DecisionSpringConfig.class);

  private HostContext() {
  }

  static <T> T bean(Class<T> type) {
    return SPRING.getBean(type);
  }

  static AppianScriptContext scriptContext() {
    // A new script context is built on each call, so each evaluation uses whatever service context
    // the provider returns at that moment.
    return AppianScriptContextBuilder.init().serviceContext(bean(ServiceContextProvider.class).get()).build();
  }

  @SuppressWarnings("rawtypes")
  static Value eval(String expression) {
    return Expressions.eval(scriptContext(), EvalPath.init(), expression);
  }
}
