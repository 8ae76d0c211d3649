package com.torneno.decisiondesigner.execution;

import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;

import java.util.List;

/**
 * The implementation behind FIRST hit policy for a decision since we iterate over the rules in order we effectively
 * return as soon as we hit a rule
 */
public class DecisionFirstHitPolicyExecutor implements DecisionHitPolicyExecutor {
  @Override
  public DecisionHitPolicy getHitPolicy() {
    return DecisionHitPolicy.FIRST;
  }

  /**
   * Rules are checked in table order and evaluation stops at the first rule whose inputs all
   * match; later rules are never evaluated.
   */
  @Override
  public DecisionExecutionResult execute(final DecisionDefinition table, final DecisionHitCalculator hitCalculator,
      final boolean shouldValidate) throws AppianException {
    final List<DecisionOutput> outputs = table.getOutputs();
    final DecisionExecutionResult decisionExecutionResult = new DecisionExecutionResult(outputs);
    for (final DecisionRule rule : table.getRules()) {
      final List<DecisionRuleInput> ruleInputs = rule.getInputs();
      // Stays true for a rule with no inputs, so such a rule counts as hit and ends evaluation
      // with nothing recorded for it.
      boolean ruleIsHit = true;
      for (DecisionRuleInput ruleInput : ruleInputs) {
        if (!hitCalculator.isHit(ruleInput)) {
          // We know this rule isn't hit so we should clear everything related to this rule in case we've already added
          // to it for this evaluation
          decisionExecutionResult.clearHits(rule);
          ruleIsHit = false;
          // No need to process the rest of the inputs no matter what for a non-hit
          break;
        } else {
          // We need to maintain all details needed for the hit policy to return the right thing
          decisionExecutionResult.addHit(rule, ruleInput);
        }
      }
      if (ruleIsHit) {
        // Since we found a hit we can just return the value since we know a first hit policy just returns the first
        // hit
        return decisionExecutionResult;
      }
    }
    // Reached only when no rule matched or the table has no rules; every non-hit rule was cleared,
    // so no hits remain.
    return decisionExecutionResult;
  }
}
