/*
 * Runs a decision definition the way an expression rule runs. It delegates to
 * ExecuteFunction.execute with validation always on, returns only the outputs value, and turns any
 * failure into an IssuedException instead of an error dictionary. Usage, error-specific and
 * execution-time metrics are logged along the way.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.IssuedException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.DecisionProductMetric;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.execution.DecisionExecutionResultFacade;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;

import org.apache.log4j.Logger;

public class ExecuteAsRuleFunction extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_execute_as_rule_appian_internal");

  /**
   * The keyword order matches the positional arguments: value[0] is the definition and value[1]
   * the execution inputs.
   */
  private static final String[] KEYWORDS = {"decisionDefinition", "executionInputs"};

  private static final Logger LOG = Logger.getLogger(ExecuteAsRuleFunction.class);

  private final ExecuteFunction executeFunction;
  private final TypeService typeService;

  public ExecuteAsRuleFunction(ExecuteFunction executeFunction, TypeService typeService) {
    this.executeFunction = executeFunction;
    this.typeService = typeService;

    setKeywords(KEYWORDS);
  }

  @Override
  public boolean requiresKeywords() {
    return true;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    check(value, 2, 2);

    // The usage metric is logged before any work, so failed calls are counted too.
    DecisionProductMetric.EXECUTE_AS_RULE_METRIC.log();
    long startTimeNanos = System.nanoTime();

    try {
      DecisionDefinition decisionDefinition = DecisionFunctionUtils.getDecisionDefinition(value[0], typeService,
              LOG);

      // Validation is always requested here, unlike ExecuteFunction, where the caller chooses.
      ExecuteFunction.ExecuteResult executeResult = executeFunction.execute(decisionDefinition, value[1], true);
      if (!executeResult.getSuccess()) {
        // log a specific metric for the error if one exists for it
        DecisionProductMetric metric = DecisionProductMetric.forErrorCode(executeResult.getErrorCode());
        // Not every error code has a metric, and a failure built without an error code passes null
        // here, so the lookup can come back null.
        if (metric != null) {
          metric.log();
        }

        throw new IssuedException(executeResult.getError());
      }

      // Execution time is logged only for successful runs, since every failure path throws before
      // this line.
      DecisionProductMetric.EXECUTION_TIME_METRIC.logTime(startTimeNanos);

      return DecisionExecutionResultFacade.wrap(decisionDefinition, executeResult.getExecutionResult(), context)
              .getOutputsAsValue();
    } catch (DecisionRuntimeException e) {
      LOG.error("Unexpected Runtime error when attempting to Execute a Decision as a Rule", e);
      // A runtime failure is logged with its stack trace, and only its message goes back to the
      // caller.
      throw new IssuedException(e.getMessage());
    }
  }
}
