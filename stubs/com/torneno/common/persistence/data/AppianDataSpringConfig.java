// Stand-in for the platform's data configuration: the uuid/id converter over the content store.
package com.torneno.common.persistence.data;

import com.torneno.suiteapi.content.ContentService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianDataSpringConfig {
  @Bean
  public UuidIdConverter uuidIdConverter(ContentService contentService) {
    return new UuidIdConverter(contentService);
  }
}
