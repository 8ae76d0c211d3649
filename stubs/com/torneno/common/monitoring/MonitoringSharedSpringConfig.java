// Stand-in for the platform's shared monitoring Spring config: defines the MonitoringConfiguration bean. The
// decisions metrics period comes from the system property decisions.metrics.periodMs (default one hour).
package com.torneno.common.monitoring;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MonitoringSharedSpringConfig {
  @Bean
  public MonitoringConfiguration monitoringConfiguration() {
    return new MonitoringConfiguration(Long.getLong("decisions.metrics.periodMs", 3_600_000L));
  }
}
