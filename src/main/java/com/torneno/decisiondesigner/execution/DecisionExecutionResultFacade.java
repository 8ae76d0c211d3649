package com.torneno.decisiondesigner.execution;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.decisiondesigner.DecisionProductMetric;
import com.torneno.decisiondesigner.execution.output.DecisionExecutionOutputFormatter;
import com.torneno.decisiondesigner.execution.output.MultipleHitPolicyMultipleOutputsFormatter;
import com.torneno.decisiondesigner.execution.output.MultipleHitPolicySingleOutputFormatter;
import com.torneno.decisiondesigner.execution.output.SingleHitPolicyMultipleOutputsFormatter;
import com.torneno.decisiondesigner.execution.output.SingleHitPolicySingleOutputFormatter;
import com.torneno.decisiondesigner.functions.IsMultipleHitPolicyFunction;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRuleOutput;

import java.util.List;
import java.util.Map;

/**
 * This facade class is used to abstract away the differences in our hit policies. Instead of providing functionality
 * to the consumer to pull values out of the result based on the hit policy we expose the formatting portion via this
 * interface.
 */
public final class DecisionExecutionResultFacade {

  private final DecisionExecutionOutputFormatter executionOutputFormatter;
  private final List<DecisionOutput> outputColumns;
  private final Map<Integer, Map<Integer, TypedValue>> executionOutputMaps;
  private final Session session;
  private final List<DecisionRuleOutput> defaultOutputs;

  private DecisionExecutionResultFacade(final DecisionExecutionOutputFormatter executionOutputFormatter,
      final List<DecisionOutput> outputColumns, final Map<Integer, Map<Integer, TypedValue>> executionOutputMaps,
      final Session session, final List<DecisionRuleOutput> defaultOutputs) {
    this.executionOutputFormatter = executionOutputFormatter;
    this.outputColumns = outputColumns;
    this.executionOutputMaps = executionOutputMaps;
    this.session = session;
    this.defaultOutputs = defaultOutputs;
  }

  /**
   * Output maps are empty only when no rule was hit, since executors clear non-hit rules from
   * them.
   */
  public Value getOutputsAsValue() {
    if (executionOutputMaps.size() > 0) {
      // Formatting is delegated entirely; the facade only chooses between the hit and no-hit
      // paths.
      return executionOutputFormatter.buildWithHits(executionOutputMaps, outputColumns, session);
    } else {
      // at this point we know there were no hits on the DT so we need to build
      // up an appropriately empty response based on the defaultOutputs
      final boolean hasNonNullDefaultOutputs = DecisionFunctionUtils.containsNonNullOutputValue(defaultOutputs);
      // The metric records whether the no-hit result has non-null default outputs to fall back to
      // or is plain empty.
      if (hasNonNullDefaultOutputs) {
        DecisionProductMetric.RETURN_DEFAULT_OUTPUT.log();
      } else {
        DecisionProductMetric.RETURN_NO_HIT.log();
      }
      return executionOutputFormatter.buildNoHit(defaultOutputs, hasNonNullDefaultOutputs, outputColumns, session);
    }
  }

  /**
   * Picks one of four formatters from the hit policy and the output column count. Null values in
   * the definition's default outputs get their column's typed null before the facade is built.
   */
  public static DecisionExecutionResultFacade wrap(final DecisionDefinition decisionDefinition,
      final DecisionExecutionResult decisionExecutionResult, final AppianScriptContext context) {
    final DecisionHitPolicy hitPolicy = decisionDefinition.getHitPolicy();
    final List<DecisionOutput> outputColumns = decisionDefinition.getOutputs();
    final Map<Integer, Map<Integer, TypedValue>> executionOutputMaps = decisionExecutionResult.getOutputs()
        .getOutputMaps();
    final Session session = context.getSession();
    // Decides between the multiple-hit and single-hit formatter families.
    final boolean isMultipleHitPolicy = IsMultipleHitPolicyFunction.isMultipleHitPolicy(hitPolicy);
    // One or zero output columns use a single-output formatter; e.g. two columns with a multiple
    // hit policy use MultipleHitPolicyMultipleOutputsFormatter.
    final boolean hasMultipleOutputColumns = outputColumns.size() > 1;
    final List<DecisionRuleOutput> defaultOutputs = decisionDefinition.getDefaultOutputs();
    decisionExecutionResult.getOutputs().fixNullOutputValues(defaultOutputs);

    final DecisionExecutionOutputFormatter executionOutputFormatter;
    if (isMultipleHitPolicy) {
      executionOutputFormatter = hasMultipleOutputColumns ?
          MultipleHitPolicyMultipleOutputsFormatter.INSTANCE :
          MultipleHitPolicySingleOutputFormatter.INSTANCE;
    } else {
      executionOutputFormatter = hasMultipleOutputColumns ?
          SingleHitPolicyMultipleOutputsFormatter.INSTANCE :
          SingleHitPolicySingleOutputFormatter.INSTANCE;
    }

    return new DecisionExecutionResultFacade(executionOutputFormatter, outputColumns, executionOutputMaps, session,
        defaultOutputs);
  }
}
