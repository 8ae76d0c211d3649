// Stand-in for the platform's periodic log scheduler: once started (the stand-in host calls start), runs the
// subclass's logging task every getLogPeriodMs() while logging is enabled.
package com.torneno.common.monitoring;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public abstract class AbstractLogScheduler {
  private static final Logger LOG = Logger.getLogger(AbstractLogScheduler.class);

  private ScheduledExecutorService executor;

  protected abstract Runnable getLoggingRunnable();

  protected abstract boolean isLoggingEnabled();

  protected abstract long getLogPeriodMs();

  /** Starts the periodic task (first run after one period); returns false when logging is disabled. */
  public synchronized boolean start() {
    if (executor != null || !isLoggingEnabled()) {
      return false;
    }
    long period = getLogPeriodMs();
    Runnable task = getLoggingRunnable();
    executor = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, getClass().getSimpleName());
      t.setDaemon(true);
      return t;
    });
    executor.scheduleAtFixedRate(() -> {
      try {
        if (isLoggingEnabled()) {
          task.run();
        }
      } catch (RuntimeException e) {
        LOG.warn("Periodic log task failed", e);
      }
    }, period, period, TimeUnit.MILLISECONDS);
    return true;
  }

  public synchronized void stop() {
    if (executor != null) {
      executor.shutdownNow();
      executor = null;
    }
  }
}
