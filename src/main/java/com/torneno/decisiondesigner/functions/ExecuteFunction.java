/*
 * Executes a decision definition against a list of execution input records and returns a success
 * or error dictionary built by ReturnDictionary. eval reads the three arguments, calls execute
 * and, on success, packs the outputs and hits. execute is package-visible and also used by
 * ExecuteAsRuleFunction; it checks preconditions, optionally validates, picks the executor for the
 * hit policy and runs it with a DecisionHitCalculator. Expected failures come back as an
 * ExecuteResult instead of being thrown.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.core.util.FluentDictionary;
import com.torneno.decisiondesigner.exceptions.DecisionActionException;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.execution.DecisionExecutionResult;
import com.torneno.decisiondesigner.execution.DecisionExecutionResultFacade;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.decisiondesigner.execution.DecisionHitCalculator;
import com.torneno.decisiondesigner.execution.DecisionHitPolicyExecutor;
import com.torneno.decisiondesigner.execution.DecisionHitPolicyExecutorProvider;
import com.torneno.decisiondesigner.execution.DecisionInputToTypeId;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExecProvider;
import com.torneno.object.action.ReturnDictionary;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionExecutionInput;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class ExecuteFunction extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_execute_appian_internal");

  /**
   * The keyword order matches value[0], value[1] and value[2] as read in eval.
   */
  private static final String[] KEYWORDS = {"decisionDefinition", "executionInputs", "shouldValidate"};

  private static final Logger LOG = Logger.getLogger(ExecuteFunction.class);

  private final DecisionHitPolicyExecutorProvider decisionHitPolicyExecutorProvider;
  private final DecisionOperatorExecProvider decisionOperatorExecProvider;
  private final TypeService typeService;
  private final ServiceContextProvider serviceContextProvider;
  private final ValidateDecisionForExecution validateDecisionForExecution;

  public ExecuteFunction(DecisionHitPolicyExecutorProvider decisionHitPolicyExecutorProvider,
                         DecisionOperatorExecProvider decisionOperatorExecProvider,
                         TypeService typeService,
                         ServiceContextProvider serviceContextProvider,
                         ValidateDecisionForExecution validateDecisionForExecution) {
    this.decisionHitPolicyExecutorProvider = decisionHitPolicyExecutorProvider;
    this.decisionOperatorExecProvider = decisionOperatorExecProvider;
    this.typeService = typeService;
    this.serviceContextProvider = serviceContextProvider;
    this.validateDecisionForExecution = validateDecisionForExecution;

    setKeywords(KEYWORDS);
  }

  @Override
  public boolean requiresKeywords() {
    return true;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    check(value, 3, 3);

    try {
      DecisionDefinition decisionDefinition = DecisionFunctionUtils.getDecisionDefinition(value[0], typeService,
              LOG);

      // This flag controls both the pre-validation step and the executor's own validation.
      boolean shouldValidate = value[2].booleanValue();

      ExecuteResult executeResult = execute(decisionDefinition, value[1], shouldValidate);
      // Failures are returned as an error dictionary rather than thrown, so the calling expression
      // can inspect them.
      if (!executeResult.getSuccess()) {
        return ReturnDictionary.returnError(executeResult.getError());
      }

      DecisionExecutionResult decisionExecutionResult = executeResult.getExecutionResult();
      Value outputsAsValue = DecisionExecutionResultFacade.wrap(decisionDefinition, decisionExecutionResult,
              context).getOutputsAsValue();
      // The success payload has two fields: "outputs" holds the wrapped output values and "hits"
      // holds the hit information from the executor.
      Value<Dictionary> resultValue = FluentDictionary.create()
              .put("outputs", outputsAsValue)
              .put("hits", decisionExecutionResult.getHits().getAsValue())
              .toValue();

      return ReturnDictionary.returnSuccess(resultValue);
    } catch (DecisionRuntimeException e) {
      LOG.error("Unexpected Runtime error when attempting to Execute a Decision", e);
      return ReturnDictionary.returnError(e.getMessage());
    }
  }

  ExecuteResult execute(DecisionDefinition decisionDefinition,
                        Value<com.torneno.core.data.Record[]> decisionExecutionInputsValue, boolean shouldValidate) {
    // The locale comes from the service context, not the expression context, and is used for every
    // error message built below.
    Locale locale = serviceContextProvider.get().getLocale();

    // Null inputs are rejected before any other check, with a generic error code.
    if (Value.isNull(decisionExecutionInputsValue)) {
      LOG.error("Decision inputs are null");
      return new ExecuteResult(ErrorCode.DECISION_GENERIC_ERROR.getMessage(new LocaleFormatter(locale),
              "Inputs cannot be null"));
    }

    // A definition without output columns is rejected even when validation is off.
    if (decisionDefinition.getOutputs().size() == 0) {
      LOG.error("Decision has no output columns");
      return new ExecuteResult(ErrorCode.DECISION_GENERIC_ERROR.getMessage(new LocaleFormatter(locale),
              "Decision definition must have at least one output column"));
    }

    // Built once and shared by validation and the hit calculator, so both see the same
    // input-to-type mapping.
    DecisionInputToTypeId inputToTypeId = new DecisionInputToTypeId(decisionDefinition.getInputs());

    if (shouldValidate) {
      // Run decision pre-validation checks to verify that decision definition is valid for execution
      try {
        validateDecisionForExecution.validateDecision(decisionDefinition, inputToTypeId);
      } catch (DecisionActionException e) {
        // The error code is kept so callers such as ExecuteAsRuleFunction can log a matching
        // metric.
        return new ExecuteResult(e.getLocalizedMessage(locale), e.getErrorCode());
      }
    }

    // Evaluate the decision
    DecisionHitPolicy hitPolicy = decisionDefinition.getHitPolicy();
    // An absent executor means the hit policy has no handler, which is reported in the else
    // branch.
    Optional<DecisionHitPolicyExecutor> executorOptional = decisionHitPolicyExecutorProvider
            .getExecutor(hitPolicy);

    if (executorOptional.isPresent()) {
      List<DecisionExecutionInput> executionInputs =
              DecisionExecutionInput.listOf(decisionExecutionInputsValue.toTypedValue(), typeService);
      DecisionExecutionResult result = null;
      try {
        result = executorOptional.get()
                .execute(decisionDefinition,
                        new DecisionHitCalculator(executionInputs, decisionOperatorExecProvider, typeService, inputToTypeId),
                        shouldValidate);
      } catch (DecisionActionException e) {
        return new ExecuteResult(e.getLocalizedMessage(locale), e.getErrorCode());
      } catch (AppianException e) {
        LOG.error("Unexpected Error occurred during decision execution: ", e);
        return new ExecuteResult(ErrorCode.DECISION_GENERIC_ERROR.getMessage(new LocaleFormatter(locale),
                e.getLocalizedMessage(locale)));
      }

      return new ExecuteResult(result);
    } else {
      // String.valueOf keeps a null hit policy printable as "null".
      String hitPolicyString = String.valueOf(hitPolicy);
      LOG.error("No executor found for hitPolicy: " + hitPolicyString);
      return new ExecuteResult("No executor found for hitPolicy: " + hitPolicyString);
    }
  }

  /**
   * Holds the outcome of one execution. On success only executionResult is set. On failure error
   * is set and executionResult is null, and errorCode stays null unless the two-argument failure
   * constructor was used.
   */
  static class ExecuteResult {
    private final boolean success;
    private DecisionExecutionResult executionResult;
    private String error;
    private ErrorCode errorCode;

    ExecuteResult(DecisionExecutionResult executionResult) {
      this.success = true;
      this.executionResult = executionResult;
    }

    ExecuteResult(String error) {
      this.success = false;
      this.error = error;
    }

    ExecuteResult(String error, ErrorCode errorCode) {
      // Chaining to the one-argument constructor sets success to false before the error code is
      // added.
      this(error);
      this.errorCode = errorCode;
    }

    public boolean getSuccess() {
      return success;
    }

    public String getError() {
      return error;
    }

    public ErrorCode getErrorCode() {
      return errorCode;
    }

    public DecisionExecutionResult getExecutionResult() {
      return executionResult;
    }
  }
}
