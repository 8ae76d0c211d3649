/*
 * Looks up the executor registered for a hit policy and returns an absent Guava Optional when none
 * is registered. buildFromList keys each executor by the policy it reports.
 */
package com.torneno.decisiondesigner.execution;

import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

/** A provider of {@link DecisionHitPolicyExecutor}s given a {@link DecisionHitPolicy} */
public final class DecisionHitPolicyExecutorProvider {

  /** A map of hit-policies to hit-policy executors */
  private final Map< DecisionHitPolicy, DecisionHitPolicyExecutor> decisionHitPolicyToExecutorMap;

  public DecisionHitPolicyExecutorProvider(final Map<DecisionHitPolicy, DecisionHitPolicyExecutor> decisionHitPolicyToExecutorMap) {
    this.decisionHitPolicyToExecutorMap = decisionHitPolicyToExecutorMap;
  }

  public Optional<DecisionHitPolicyExecutor> getExecutor(final DecisionHitPolicy hitPolicy) {
    // fromNullable turns a missing key into absent rather than failing.
    return Optional.fromNullable(decisionHitPolicyToExecutorMap.get(hitPolicy));
  }

  /**
   * ImmutableMap.Builder rejects duplicate keys at build(), so two executors that report the same
   * policy make this throw IllegalArgumentException; a null policy fails at put.
   */
  public static DecisionHitPolicyExecutorProvider buildFromList(final List<DecisionHitPolicyExecutor> executors) {
    final ImmutableMap.Builder<DecisionHitPolicy, DecisionHitPolicyExecutor> mapBuilder = ImmutableMap.builder();
    for (DecisionHitPolicyExecutor executor : executors) {
      mapBuilder.put(executor.getHitPolicy(), executor);
    }
    return new DecisionHitPolicyExecutorProvider(mapBuilder.build());
  }
}
