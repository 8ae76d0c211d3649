// Stand-in for the platform's Spring config of expression design guidance: defines the calculator bean.
package com.torneno.designguidance.expression;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DesignGuidanceExpressionSpringConfig {
  @Bean
  public DesignGuidanceExpressionCalculator designGuidanceExpressionCalculator() {
    return new DesignGuidanceExpressionCalculator();
  }
}
