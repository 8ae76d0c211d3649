// Stand-in for the platform's monitoring configuration: the period of the decisions metrics log.
package com.torneno.common.monitoring;

public class MonitoringConfiguration {
  private final long decisionsMetricsPeriodMs;

  public MonitoringConfiguration(long decisionsMetricsPeriodMs) {
    this.decisionsMetricsPeriodMs = decisionsMetricsPeriodMs;
  }

  public long getDecisionsMetricsPeriodMs() {
    return decisionsMetricsPeriodMs;
  }
}
