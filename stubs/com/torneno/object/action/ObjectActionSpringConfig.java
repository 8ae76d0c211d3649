// Stand-in for the platform's object action configuration: the content create helper, the role map transformer
// and the design object lock service.
package com.torneno.object.action;

import com.torneno.object.action.create.ContentCreateHelper;
import com.torneno.object.action.security.ContentRoleMapTransformer;
import com.torneno.object.locking.DesignObjectLockService;
import com.torneno.suiteapi.personalization.UserService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ObjectActionSpringConfig {
  @Bean
  public ContentCreateHelper contentCreateHelper() {
    return new ContentCreateHelper();
  }

  @Bean
  public ContentRoleMapTransformer contentRoleMapTransformer(UserService userService) {
    return new ContentRoleMapTransformer(userService);
  }

  @Bean
  public DesignObjectLockService designObjectLockService() {
    return new DesignObjectLockService();
  }
}
