// Stand-in for the platform's configuration of its older services: the legacy service provider.
package com.torneno.common.config;

import com.torneno.content.ExtendedContentService;
import com.torneno.suiteapi.content.ContentService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianLegacyServicesSpringConfig {
  @Bean
  public LegacyServiceProvider legacyServiceProvider(ContentService contentService,
      ExtendedContentService extendedContentService) {
    return new LegacyServiceProvider(contentService, extendedContentService);
  }
}
