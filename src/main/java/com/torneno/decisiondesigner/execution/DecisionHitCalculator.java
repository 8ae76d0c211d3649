/*
 * Decides whether one rule input matches the value supplied for its decision input. The execution
 * inputs are indexed by decision input id once, at construction. isHit then looks up the supplied
 * value, wraps the rule's operator with the type service, gets an executor for that operator from
 * the provider, and evaluates it against the input's declared type id.
 */
package com.torneno.decisiondesigner.execution;

import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExec;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExecProvider;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionExecutionInput;
import com.torneno.type.cdt.DecisionOperator;
import com.torneno.type.cdt.DecisionRuleInput;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The class in charge of calculating if any input values hit the operator specified in the {@link DecisionRuleInput}
 */
public final class DecisionHitCalculator {
  /**
   * Keyed by decision input id; a later execution input with the same id replaces an earlier one.
   */
  private final Map<Integer, TypedValue> decisionRuleInputIdToValueMap;
  private final DecisionOperatorExecProvider execProvider;
  private final TypeService typeService;
  private final DecisionInputToTypeId inputToTypeId;

  @VisibleForTesting
  public DecisionHitCalculator(final Map<Integer, TypedValue> decisionRuleInputIdToValueMap, final DecisionOperatorExecProvider provider,
      final TypeService typeService, DecisionInputToTypeId inputToTypeId) {
    this.decisionRuleInputIdToValueMap = decisionRuleInputIdToValueMap;
    this.execProvider = provider;
    this.typeService = typeService;
    this.inputToTypeId = inputToTypeId;
  }

  public DecisionHitCalculator(final List<DecisionExecutionInput> inputExecList, final DecisionOperatorExecProvider provider,
      final TypeService typeService, DecisionInputToTypeId inputToTypeId) {
    this(Maps.newHashMapWithExpectedSize(inputExecList.size()), provider, typeService, inputToTypeId);

    // Null entries are skipped, so their ids get no value and isHit later passes null to the
    // executor.
    for (DecisionExecutionInput execInput : inputExecList) {
      if (execInput != null) {
        decisionRuleInputIdToValueMap.put(execInput.getDecisionInputId(), execInput.getValue());
      }
    }
  }

  public boolean isHit(final DecisionRuleInput decisionRuleInput) {
    final int inputId = decisionRuleInput.getDecisionInputId();
    // Null when no execution input was supplied for this id; the executor receives that null
    // unchanged.
    final TypedValue userInputTv = decisionRuleInputIdToValueMap.get(inputId);
    final DecisionOperator op = decisionRuleInput.getOperator();
    // A rule input without an operator aborts the whole execution with a runtime exception rather
    // than counting as a miss.
    if (op == null) {
      throw new DecisionRuntimeException("Decision table doesn't appear to have an operator");
    }
    // build a new instance that carries the type service
    final DecisionOperator decisionOp = new DecisionOperator(op, typeService);
    final Optional<DecisionOperatorExec> operatorExec = execProvider.getOperatorExec(decisionOp.getOperator());
    // An operator with no registered executor likewise aborts execution instead of being treated
    // as a non-hit.
    if (!operatorExec.isPresent()) {
      throw new DecisionRuntimeException("Unable to find executor for Operator " + op);
    }
    // The expected type id comes from the declared decision inputs, not from the supplied value,
    // and is null for an id not declared there.
    return operatorExec.get().eval(decisionOp, userInputTv, inputToTypeId.getTypeIdForInput(inputId));
  }
}
