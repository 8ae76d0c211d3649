// Stand-in for the platform's binding configuration: the directory beans (BinderFacade, UserService), the
// reference function sys!reference and the type display name function.
package com.torneno.ix.binding;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.info.TypenameForDisplay;
import com.torneno.ix.functions.ReferenceFunction;
import com.torneno.suiteapi.personalization.UserService;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BindingSpringConfig {

  @Bean
  public BinderFacade binderFacade() {
    return new BinderFacade();
  }

  @Bean
  public UserService userService() {
    return new UserService();
  }

  @Bean
  public ReferenceFunction referenceFunction(BinderFacade binderFacade, UserService userService) {
    return new ReferenceFunction(binderFacade, userService);
  }

  @Bean
  public FunctionSupplier referenceFunctions(ReferenceFunction referenceFunction) {
    return new FunctionSupplier(ImmutableMap.<Id, Function>of(ReferenceFunction.FN_ID, referenceFunction));
  }

  @Bean
  public TypenameForDisplay typenameForDisplay() {
    return new TypenameForDisplay();
  }
}
