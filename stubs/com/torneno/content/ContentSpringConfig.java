// Stand-in for the platform's content configuration: the in-memory content store and its extended service.
package com.torneno.content;

import com.torneno.ix.binding.BinderFacade;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.UserService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ContentSpringConfig {
  @Bean
  public ContentService contentService(ServiceContextProvider serviceContextProvider, UserService userService,
      BinderFacade binderFacade) {
    return new ContentService(serviceContextProvider, userService, binderFacade);
  }

  @Bean
  public ExtendedContentService extendedContentService(ContentService contentService) {
    return new ExtendedContentService(contentService);
  }
}
