package com.torneno.decisiondesigner.execution;

import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.decisiondesigner.DecisionProductMetric;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;

import java.util.List;

/**
 * The class responsible for execution of a decision based on the provided execution inputs and the underlying rules
 * given a hit policy of RULE_ORDER
 */
public class DecisionRuleOrderHitPolicyExecutor implements DecisionHitPolicyExecutor {
  @Override
  public DecisionHitPolicy getHitPolicy() {
    return DecisionHitPolicy.RULE_ORDER;
  }

  /**
   * Evaluates every rule, unlike FIRST, so all rules whose inputs all match stay in the result.
   */
  @Override
  public DecisionExecutionResult execute(final DecisionDefinition table, final DecisionHitCalculator hitCalculator,
      final boolean shouldValidate) throws AppianException {
    final List<DecisionOutput> outputs = table.getOutputs();
    final DecisionExecutionResult decisionExecutionResult = new DecisionExecutionResult(outputs);
    for (final DecisionRule rule : table.getRules()) {
      // A rule with no inputs records nothing and so never appears among the hits.
      for (DecisionRuleInput ruleInput : rule.getInputs()) {
        if (!hitCalculator.isHit(ruleInput)) {
          // We know this rule isn't hit so we should clear everything related to this rule in case we've already added
          // to it for this evaluation
          decisionExecutionResult.clearHits(rule);
          // No need to process the rest of the inputs no matter what for a non-hit
          break;
        } else {
          // We need to maintain all details needed for the hit policy to return the right thing
          decisionExecutionResult.addHit(rule, ruleInput);
        }
      }
    }
    // Logs the number of rules hit, e.g. 5 rules with 2 fully matching log 2, since non-hit rules
    // were cleared.
    DecisionProductMetric.RULE_ORDER_HIT_COUNT.log(decisionExecutionResult.getHits().getHitMap().size());
    return decisionExecutionResult;
  }
}
