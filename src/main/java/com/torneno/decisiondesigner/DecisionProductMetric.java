/*
 * Enumerates decision metric keys, each optionally paired with an error code. Callers record a
 * count, an int value or a timing under a constant's key through the shared aggregated data
 * collector. forErrorCode maps an error code back to the one metric paired with it.
 */
package com.torneno.decisiondesigner;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public enum DecisionProductMetric {
  ALLOWED_VALUES_ERROR_COUNT_ON_LOAD("decisionDesigner.warning.listOfValues.onLoad.warningCount"),
  ALLOWED_VALUES_ERROR_ON_LOAD("decisionDesigner.warning.listOfValues.onLoad"),
  /**
   * Only this constant and the next carry an error code; every other constant uses the
   * one-argument constructor, so its errorCodeMatch is null.
   */
  ERROR_BLANK_VALUES("decision.error.blankValues", ErrorCode.DECISION_EXEC_RUNTIME_VALUE_REQUIRED),
  ERROR_NOT_UNIQUE("decision.error.notUnique", ErrorCode.DECISION_DEFINITION_NOT_UNIQUE),
  EXCLUSIVE_BOUND_MISMATCHED_METRIC("decision.error.exclusiveRange.mismatchedBounds"),
  EXCLUSIVE_BOUND_NO_VALID_METRIC("decision.error.exclusiveRange.noValidValues"),
  EXECUTE_AS_RULE_METRIC("decision.execution.totalCount"),
  EXECUTION_TIME_METRIC("decision.execution.timeMs"),
  INCLUSIVE_BOUND_MISMATCHED_METRIC("decision.error.inclusiveRange.mismatchedBounds"),
  RETURN_DEFAULT_OUTPUT("decision.execution.returnDefaultOutput"),
  RETURN_NO_HIT("decision.execution.noHits"),
  RULE_ORDER_HIT_COUNT("decision.execution.ruleOrder.hitCount");

  private final String key;
  private final ErrorCode errorCodeMatch;

  DecisionProductMetric(final String key) {
    this(key, null);
  }

  DecisionProductMetric(final String key, final ErrorCode errorCodeMatch) {
    this.key = key;
    this.errorCodeMatch = errorCodeMatch;
  }

  public void log() {
    ProductMetricsAggregatedDataCollector.recordData(key);
  }

  public void log(final int value) {
    ProductMetricsAggregatedDataCollector.recordData(key, value);
  }

  /**
   * Pass the start timestamp in nanoseconds, not an elapsed duration; the key and start are handed
   * to the collector as given.
   */
  public void logTime(final long startTimeNanos) {
    ProductMetricsAggregatedDataCollector.recordTimeNanos(key, startTimeNanos);
  }

  public static DecisionProductMetric forErrorCode(final ErrorCode targetErrorCode) {
    // Without this check a null code would equal the null errorCodeMatch of the first unpaired
    // constant, and ALLOWED_VALUES_ERROR_COUNT_ON_LOAD would be returned.
    if(targetErrorCode == null) {
      return null;
    }

    for(DecisionProductMetric metric : DecisionProductMetric.values()) {
      if(targetErrorCode == metric.errorCodeMatch) {
        return metric;
      }
    }
    // Reached when no constant is paired with the code, so callers must handle a null metric.
    return null;
  }
}
