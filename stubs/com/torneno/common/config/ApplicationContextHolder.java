// Stand-in for the platform's holder of the running Spring context, for code that is not itself a bean.
package com.torneno.common.config;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextHolder implements ApplicationContextAware {
  private static volatile ApplicationContext context;

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) {
    context = applicationContext;
  }

  public static ApplicationContext getApplicationContext() {
    if (context == null) {
      throw new IllegalStateException("No Spring context has been started");
    }
    return context;
  }

  public static <T> T getBean(Class<T> beanClass) {
    return getApplicationContext().getBean(beanClass);
  }
}
