/*
 * Gathers one decision run's outcome: the operators hit per rule and the outputs of the rules that
 * were hit, which stay in step because adding and clearing a rule update both.
 */
package com.torneno.decisiondesigner.execution;

import com.torneno.decisiondesigner.execution.output.DecisionExecutionOutput;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;

import java.util.List;

public final class DecisionExecutionResult {
  private final DecisionExecutionHits hits = new DecisionExecutionHits();
  private final DecisionExecutionOutput outputs;

  public DecisionExecutionResult(final List<DecisionOutput> outputList) {
    this.outputs = new DecisionExecutionOutput(outputList);
  }

  public DecisionExecutionHits getHits() {
    return hits;
  }

  public DecisionExecutionOutput getOutputs() {
    return outputs;
  }

  /**
   * Called once per matching input, so the rule is passed to the outputs once for each of its
   * matched inputs.
   */
  public void addHit(final DecisionRule rule, final DecisionRuleInput input) {
    hits.addHit(rule.getId(), input.getOperator());
    outputs.addHit(rule);
  }

  public void clearHits(final DecisionRule rule) {
    final Integer ruleId = rule.getId();
    hits.clearHits(ruleId);
    outputs.clearHits(ruleId);
  }
}
