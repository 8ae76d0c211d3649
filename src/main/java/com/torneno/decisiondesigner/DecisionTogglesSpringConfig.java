/*
 * Spring configuration that contributes one FeatureToggleDefinition bean, built from a fixed key
 * with false as its second argument.
 */
package com.torneno.decisiondesigner;

import com.torneno.features.internal.FeatureToggleDefinition;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Makes the toggle available but does not enable it.
 */
@Configuration
public class DecisionTogglesSpringConfig {

  @Bean
  public FeatureToggleDefinition decisionDesignerPerformanceFeatureToggle() {
    return new FeatureToggleDefinition("ae.decision-designer.performance", false);
  }
}
