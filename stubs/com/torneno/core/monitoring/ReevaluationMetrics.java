// Stand-in for the platform's evaluation metrics: counts calls and time spent, by kind and name.
package com.torneno.core.monitoring;

import java.util.HashMap;
import java.util.Map;

public class ReevaluationMetrics {
  public enum Kind { FUNCTION }

  private final Map<String, Long> startNanos = new HashMap<>();
  private final Map<String, Long> counts = new HashMap<>();
  private final Map<String, Long> totalNanos = new HashMap<>();

  public synchronized void start(Kind kind, String name) {
    startNanos.put(kind + ":" + name, System.nanoTime());
  }

  public synchronized void stop(Kind kind, String name) {
    String key = kind + ":" + name;
    Long started = startNanos.remove(key);
    counts.merge(key, 1L, Long::sum);
    if (started != null) {
      totalNanos.merge(key, System.nanoTime() - started, Long::sum);
    }
  }
}
