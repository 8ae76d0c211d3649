/*
 * Exposes a script function that checks every rule cell of a decision definition against its
 * input's type and returns one localized message per rule that has invalid cells. It first builds
 * a localized label for each input, keyed by input id. It then walks the rules in order, asking
 * the operator executor for each cell to validate the operator against the input's type id. Each
 * cell that fails adds its input label to that row's message. The result is a list of strings with
 * one entry per failing row, in rule order.
 */
package com.torneno.decisiondesigner.functions.checks;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.decisiondesigner.execution.DecisionInputToTypeId;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExec;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExecProvider;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionOperator;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

public final class CheckForInvalidInputValuesFunction extends PublicFunction {
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_checkForInvalidInputValues");
  private static final Logger LOG = Logger.getLogger(CheckForInvalidInputValuesFunction.class);
  private static final String I18N_INVALID_INPUT_KEY = "column.validations.invalidInput";
  private static final String I18N_ROW_LABEL_KEY = "column.validations.rowLabel";
  private static final String INPUT_SEPARATOR = ", ";

  private final DecisionOperatorExecProvider execProvider;

  private final TypeService typeService;

  public CheckForInvalidInputValuesFunction(DecisionOperatorExecProvider execProvider,
      TypeService typeService) {
    this.execProvider = execProvider;
    this.typeService = typeService;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) {
    // Requires exactly one argument, the decision definition.
    check(args, 1, 1);

    final DecisionDefinition decisionDefinition = DecisionFunctionUtils.getDecisionDefinition(args[0], typeService,
        LOG);

    final List<DecisionInput> inputs = decisionDefinition.getInputs();

    final int numInputs = inputs.size();
    final Locale locale = context.getLocale();

    // Each input's "invalid input" label is localized once here, so the per-cell loop below only
    // does a map lookup.
    final Map<Integer, String> inputIdToName = Maps.newHashMapWithExpectedSize(numInputs);
    for (DecisionInput input : inputs) {
      inputIdToName.put(input.getId(), ResourceFromBundleAppianInternal.getInternationalizedValue(
          DecisionResourceBundleConstants.I18N_BUNDLE_NAME,
          I18N_INVALID_INPUT_KEY, locale, input.getName()));
    }

    final List<String> rowMessages = new ArrayList<>();
    // Maps each decision input to its type id, so validation can find the type for a cell from the
    // cell's input id alone.
    final DecisionInputToTypeId inputToTypeId = new DecisionInputToTypeId(decisionDefinition.getInputs());
    final List<DecisionRule> rules = decisionDefinition.getRules();
    // An index loop is used because the message shows a one-based row number: the rule at index 0
    // is reported as row 1.
    for(int i = 0; i<rules.size(); i++) {
      final DecisionRule rule = rules.get(i);
      final List<String> inputNameList = new ArrayList<>();
      // Labels are collected in the order of the rule's cells, and that order is kept when they
      // are joined with ", ".
      for (DecisionRuleInput ruleInput : rule.getInputs()) {
        if (hasInvalidValues(ruleInput, inputToTypeId)) {
          inputNameList.add(inputIdToName.get(ruleInput.getDecisionInputId()));
        }
      }

      // Rules with no invalid cells produce no message, so a fully valid table returns an empty
      // list.
      if (!inputNameList.isEmpty()) {
        rowMessages.add(ResourceFromBundleAppianInternal.getInternationalizedValue(
            DecisionResourceBundleConstants.I18N_BUNDLE_NAME,
            I18N_ROW_LABEL_KEY, locale, i + 1, String.join(INPUT_SEPARATOR, inputNameList)));
      }
    }

    return Type.LIST_OF_STRING.valueOf(rowMessages.toArray(new String[rowMessages.size()]));
  }

  /**
   * Validation reports a problem by throwing. Only DecisionExceptionWithInputAndRow counts as an
   * invalid value; any other exception from validate propagates and ends the whole evaluation.
   */
  private boolean hasInvalidValues(DecisionRuleInput ruleInput,
      DecisionInputToTypeId inputToTypeId) {

    final DecisionOperator op = ruleInput.getOperator();
    final Optional<DecisionOperatorExec> operatorExec = execProvider.getOperatorExec(op.getOperator());
    // An operator with no executor is treated as an error for the whole function, not as an
    // invalid cell.
    if (!operatorExec.isPresent()) {
      throw new DecisionRuntimeException(
          "Unable to find executor for Operator " + op.getOperator());
    }
    try {
      operatorExec.get().validate(op, inputToTypeId.getTypeIdForInput(ruleInput.getDecisionInputId()));
      return false;
    } catch (DecisionExceptionWithInputAndRow e) {
      return true;
    }
  }
}
