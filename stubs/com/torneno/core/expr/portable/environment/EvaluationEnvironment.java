// Stand-in for the platform's evaluation environment: the shared cache factory, the strict expression
// transformer and the evaluation metrics of this process.
package com.torneno.core.expr.portable.environment;

import com.torneno.core.cache.PortableAppianCacheFactory;
import com.torneno.core.expr.ExpressionTransformer;
import com.torneno.core.monitoring.ReevaluationMetrics;

public final class EvaluationEnvironment {
  private static final EvaluationEnvironment INSTANCE = new EvaluationEnvironment();
  private static final PortableAppianCacheFactory CACHE_FACTORY = new PortableAppianCacheFactory();

  private final ReevaluationMetrics reevaluationMetrics = new ReevaluationMetrics();

  private EvaluationEnvironment() {
  }

  public static EvaluationEnvironment getInstance() {
    return INSTANCE;
  }

  public static PortableAppianCacheFactory getAppianCacheFactory() {
    return CACHE_FACTORY;
  }

  public static ExpressionTransformer.StrictExpressionTransformer getStrictExpressionTransformer() {
    return new ExpressionTransformer.StrictExpressionTransformer();
  }

  public ReevaluationMetrics getReevaluationMetrics() {
    return reevaluationMetrics;
  }
}
