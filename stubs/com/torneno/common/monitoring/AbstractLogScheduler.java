// Stand-in for the platform's periodic log scheduler: a Spring SmartLifecycle bean, so the context starts it
// on refresh and stops it on close; while running it calls the subclass's logging task every getLogPeriodMs()
// (first run after one period, on a daemon thread), each time logging is enabled.
package com.torneno.common.monitoring;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.context.SmartLifecycle;

public abstract class AbstractLogScheduler implements SmartLifecycle {
  private static final Logger LOG = Logger.getLogger(AbstractLogScheduler.class);

  private ScheduledExecutorService executor;

  protected abstract Runnable getLoggingRunnable();

  protected abstract boolean isLoggingEnabled();

  protected abstract long getLogPeriodMs();

  @Override
  public synchronized void start() {
    if (executor != null) {
      return;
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
  }

  @Override
  public synchronized void stop() {
    if (executor != null) {
      executor.shutdownNow();
      executor = null;
    }
  }

  @Override
  public synchronized boolean isRunning() {
    return executor != null;
  }
}
