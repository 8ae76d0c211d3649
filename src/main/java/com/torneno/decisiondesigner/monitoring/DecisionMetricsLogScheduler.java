/*
 * Plugs decision metrics into the shared scheduled-logging base. Each run of the runnable gathers
 * a fresh DecisionStats through DecisionMetricsLogger and writes its column values as one info
 * entry. Logging counts as enabled whenever the dedicated logger has info level on, and the period
 * comes from MonitoringConfiguration.
 */
package com.torneno.decisiondesigner.monitoring;

import com.torneno.common.monitoring.AbstractLogScheduler;
import com.torneno.common.monitoring.MonitoringConfiguration;

import org.apache.log4j.Logger;

public class DecisionMetricsLogScheduler extends AbstractLogScheduler {
  public static final Logger DECISION_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.decisions");
  private MonitoringConfiguration config;
  private DecisionMetricsLogger decisionMetricsLogger;

  public DecisionMetricsLogScheduler(MonitoringConfiguration config, DecisionMetricsLogger decisionMetricsLogger) {
    this.config = config;
    this.decisionMetricsLogger = decisionMetricsLogger;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    // Each run reads every decision again, so the cost of a run grows with the number of
    // decisions.
    return () -> {
      DecisionStats decisionStats = decisionMetricsLogger.getDecisionStats();
      DECISION_METRICS_LOG.info(DecisionMetrics.getStatsAsList(decisionStats));
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    return DECISION_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getDecisionsMetricsPeriodMs();
  }
}
