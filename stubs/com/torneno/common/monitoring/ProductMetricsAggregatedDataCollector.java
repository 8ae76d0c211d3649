// Stand-in for the platform's product metrics collector: aggregates, per metric key, how often it was recorded,
// the sum of the recorded values and the total time (ms) of timed records; readable back.
package com.torneno.common.monitoring;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ProductMetricsAggregatedDataCollector {
  private static final Map<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();
  private static final Map<String, AtomicLong> SUMS = new ConcurrentHashMap<>();
  private static final Map<String, AtomicLong> TIMES_MS = new ConcurrentHashMap<>();

  private ProductMetricsAggregatedDataCollector() {
  }

  public static void recordData(String key) {
    recordData(key, 1);
  }

  public static void recordData(String key, long value) {
    COUNTS.computeIfAbsent(key, k -> new AtomicLong()).incrementAndGet();
    SUMS.computeIfAbsent(key, k -> new AtomicLong()).addAndGet(value);
  }

  public static void recordTimeNanos(String key, long startTimeNanos) {
    COUNTS.computeIfAbsent(key, k -> new AtomicLong()).incrementAndGet();
    TIMES_MS.computeIfAbsent(key, k -> new AtomicLong())
        .addAndGet((System.nanoTime() - startTimeNanos) / 1_000_000L);
  }

  public static long getCount(String key) {
    AtomicLong v = COUNTS.get(key);
    return v == null ? 0L : v.get();
  }

  public static long getSum(String key) {
    AtomicLong v = SUMS.get(key);
    return v == null ? 0L : v.get();
  }

  public static long getTotalTimeMs(String key) {
    AtomicLong v = TIMES_MS.get(key);
    return v == null ? 0L : v.get();
  }
}
