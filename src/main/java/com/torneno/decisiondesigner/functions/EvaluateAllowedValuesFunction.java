/*
 * Checks the allowed-values and allowed-labels expressions on each lookup-restricted input and
 * output column of a decision definition, and stores the evaluated lists when they pass. eval
 * converts its single argument to a DecisionDefinition and walks the inputs, then the outputs. For
 * each LOOKUP column it builds an InputOrOutputData, which picks the input or output
 * RestrictionLookup adapter and that side's message-key prefix.
 * evaluateLookupRestrictionExpressions evaluates both expressions through ChoiceEvalFunction,
 * enforces the size limit and matching lengths, and writes the lists through the adapter. The
 * result dictionary holds the decision and two maps from column id to localized error lists.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.API;
import com.torneno.core.data.DictionaryBuilder;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionType;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.decisiondesigner.DecisionProductMetric;
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionInputRestrictionLookup;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionOutputRestrictionLookup;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Evaluates Allowed Values expressions for each input and output in the decision. Validation
 * messages are returned for expressions that do not evaluate to valid values (as defined by the
 * column type).
 * <p>
 * If successful, the expressions get evaluated to TypedValues which are set on the restriction lookups.
 */
public class EvaluateAllowedValuesFunction extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_evalAllowedValues_appian_internal");

  /**
   * Both keys are looked up in the "text.java.com.torneno.core.designer.decision" bundle. The
   * over-limit message takes the list length, and the mismatch message takes the values length and
   * then the labels length.
   */
  private static final String LIST_OVER_LIMIT_KEY = "propertiesDialog.valueList.sizeOverLimit.editAsExpression";
  private static final String MISMATCH_LENGTH_KEY = "propertiesDialog.valueList.mismatchLengths";

  /* Result fields */
  private static final String DECISION_KEY = "decision";
  /**
   * Each of these keys maps to a dictionary that has one entry per column with errors, keyed by
   * the column id as a string and holding a list of message strings.
   */
  private static final String INPUT_VALIDATION_MESSAGES_KEY = "inputValidationMessages";
  private static final String OUTPUT_VALIDATION_MESSAGES_KEY = "outputValidationMessages";

  /**
   * A full message key is one of these bases plus one problem suffix, e.g.
   * "column.validations.allowedInputs." + "valuesProblem" gives
   * "column.validations.allowedInputs.valuesProblem".
   */
  private static final String VALIDATIONS_INPUTS_BASE = "column.validations.allowedInputs.";
  private static final String VALIDATIONS_OUTPUTS_BASE = "column.validations.allowedOutputs.";
  private static final String ALLOWED_VALUES_PROBLEM = "valuesProblem";
  private static final String ALLOWED_LABELS_PROBLEM = "labelsProblem";
  private static final String ALLOWED_CHOICES_PROBLEM = "choicesProblem";

  private static final Logger LOG = Logger.getLogger(EvaluateAllowedValuesFunction.class);

  /**
   * Does the actual evaluation of the values and labels expressions and reports success, result
   * and error for each.
   */
  private final ChoiceEvalFunction choiceEvalFunction;
  private final TypeService typeService;

  public EvaluateAllowedValuesFunction(ChoiceEvalFunction choiceEvalFunction, TypeService typeService) {
    this.choiceEvalFunction = choiceEvalFunction;
    this.typeService = typeService;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // The bounds of one and one allow a single argument, the decision definition value.
    nullCheck(value, 1, 1);

    // The logger is passed in so the conversion helper can log under this class.
    DecisionDefinition decisionDefinition = DecisionFunctionUtils.getDecisionDefinition(value[0], typeService,
            LOG);

    DictionaryBuilder resultBuilder = DictionaryBuilder.builder();
    DictionaryBuilder inputValidationMapBuilder = DictionaryBuilder.builder();
    // Evaluate Allowed Inputs
    for (DecisionInput input : decisionDefinition.getInputs()) {
      List<String> errors = Lists.newArrayList();

      // Only LOOKUP-restricted inputs are evaluated, so other columns never get an entry in the
      // map.
      if (DecisionInputRestrictionType.LOOKUP == input.getRestrictionType()) {
        errors.addAll(evaluateLookupRestrictionExpressions(new InputOrOutputData(input), context, evalPath));
      }

      if (!errors.isEmpty()) {
        // A column gets an entry only when it has at least one error; e.g. an input with id 3 and
        // two errors is stored under "3" with a two-element string list.
        inputValidationMapBuilder.put(Integer.toString(input.getId().intValue()),
                Type.STRING.listOf().valueOf(errors.toArray()));
      }
    }

    DictionaryBuilder outputValidationMapBuilder = DictionaryBuilder.builder();
    // Evaluate Allowed Outputs
    for (DecisionOutput output : decisionDefinition.getOutputs()) {
      List<String> errors = Lists.newArrayList();

      if (DecisionOutputRestrictionType.LOOKUP == output.getRestrictionType()) {
        errors.addAll(evaluateLookupRestrictionExpressions(new InputOrOutputData(output), context, evalPath));
      }

      if (!errors.isEmpty()) {
        outputValidationMapBuilder.put(Integer.toString(output.getId().intValue()),
                Type.STRING.listOf().valueOf(errors.toArray()));
      }
    }

    // log the allowed value error metrics
    int totalWarnings = inputValidationMapBuilder.size() + outputValidationMapBuilder.size();
    // The count is per column, not per message: one input with two errors plus one output with one
    // error gives totalWarnings = 2.
    if (totalWarnings > 0) {
      DecisionProductMetric.ALLOWED_VALUES_ERROR_ON_LOAD.log();
      DecisionProductMetric.ALLOWED_VALUES_ERROR_COUNT_ON_LOAD.log(totalWarnings);
    }

    // Set outputs on result CDT
    resultBuilder.put(DECISION_KEY, API.typedValueToValue(decisionDefinition.toTypedValue()));
    resultBuilder.put(INPUT_VALIDATION_MESSAGES_KEY, inputValidationMapBuilder.buildValue());
    resultBuilder.put(OUTPUT_VALIDATION_MESSAGES_KEY, outputValidationMapBuilder.buildValue());

    return resultBuilder.buildValue();
  }

  private List<String> evaluateLookupRestrictionExpressions(InputOrOutputData data, AppianScriptContext context,
          EvalPath evalPath) {
    Locale locale = context.getLocale();
    List<String> errors = Lists.newArrayList();

    // When both expressions are blank nothing is evaluated, no error is produced and the
    // restriction is left as it was. When only one is blank, both are still handed to
    // ChoiceEvalFunction, which decides how a blank expression is treated.
    if (Strings.isNotBlank(data.allowedValuesExpr) || Strings.isNotBlank(data.allowedLabelsExpr)) {
      Type inputType = data.type;

      // Values are evaluated against the column type, while the labels call below takes no type.
      ChoiceEvalFunction.ChoiceEvalResult allowedValuesChoiceEvalResult = choiceEvalFunction.evalChoiceValuesExpr(
              data.allowedValuesExpr, inputType, context, evalPath);
      if (!allowedValuesChoiceEvalResult.getSuccess()) {
        errors.add(allowedInputProblemMessage(locale, data.getErrorMessageKey() + ALLOWED_VALUES_PROBLEM, data.name,
                allowedValuesChoiceEvalResult.getError()));
      }

      ChoiceEvalFunction.ChoiceEvalResult allowedLabelsChoiceEvalResult = choiceEvalFunction.evalChoiceLabelsExpr(
              data.allowedLabelsExpr, context, evalPath);
      if (!allowedLabelsChoiceEvalResult.getSuccess()) {
        errors.add(allowedInputProblemMessage(locale, data.getErrorMessageKey() + ALLOWED_LABELS_PROBLEM, data.name,
                allowedLabelsChoiceEvalResult.getError()));
      }

      // Length checks need both results, so they run only when both evaluations succeeded; a
      // failed evaluation has already added its own message.
      if (allowedLabelsChoiceEvalResult.getSuccess() && allowedValuesChoiceEvalResult.getSuccess()) {
        Value allowedValuesValue = allowedValuesChoiceEvalResult.getResult();
        Value allowedLabelsValue = allowedLabelsChoiceEvalResult.getResult();

        int allowedValuesLength = allowedValuesValue.getLength();
        int allowedLabelsLength = allowedLabelsValue.getLength();

        boolean hasLengthErrors = false;
        String errorMessageKey = data.getErrorMessageKey();

        // Values and labels are checked separately against the same limit, so both over-limit
        // messages can be reported for one column.
        if (allowedValuesLength > GetAllowedValuesMaxSizeFunction.ALLOWED_VALUES_MAX_SIZE) {
          String lengthOverLimitErrorMsg = ResourceFromBundleAppianInternal.getInternationalizedValue(
                  DecisionResourceBundleConstants.I18N_BUNDLE_NAME, LIST_OVER_LIMIT_KEY, locale,
                  new Object[]{allowedValuesLength});
          errors.add(allowedInputProblemMessage(locale, errorMessageKey + ALLOWED_VALUES_PROBLEM, data.name, lengthOverLimitErrorMsg));
          hasLengthErrors = true;
        }

        if (allowedLabelsLength > GetAllowedValuesMaxSizeFunction.ALLOWED_VALUES_MAX_SIZE) {
          String lengthOverLimitErrorMsg = ResourceFromBundleAppianInternal.getInternationalizedValue(
                  DecisionResourceBundleConstants.I18N_BUNDLE_NAME, LIST_OVER_LIMIT_KEY, locale,
                  new Object[]{allowedLabelsLength});
          errors.add(allowedInputProblemMessage(locale, errorMessageKey + ALLOWED_LABELS_PROBLEM, data.name, lengthOverLimitErrorMsg));
          hasLengthErrors = true;
        }

        // An empty label list is accepted with any number of values. e.g. 3 values with 2 labels
        // gives a choicesProblem message with arguments 3 and 2, while 3 values with 0 labels
        // passes.
        if (!hasLengthErrors && allowedLabelsLength > 0 && allowedValuesLength != allowedLabelsLength) {
          String lengthErrorMsg = ResourceFromBundleAppianInternal.getInternationalizedValue(
                  DecisionResourceBundleConstants.I18N_BUNDLE_NAME, MISMATCH_LENGTH_KEY, locale,
                  new Object[]{allowedValuesLength, allowedLabelsLength});
          errors.add(allowedInputProblemMessage(locale, errorMessageKey + ALLOWED_CHOICES_PROBLEM, data.name, lengthErrorMsg));
          hasLengthErrors = true;
        }

        // Reaching here with no length errors means the errors list is still empty, so the lists
        // are stored only for a column that passed every check.
        if (!hasLengthErrors) {

          // The cast expects the evaluated values result to hold an Object array.
          Object[] allowedObjectValues = (Object[]) allowedValuesValue.getValue();

          // Wrap each allowed value as a TypedValue of the column type
          List<TypedValue> allowedTvs = Lists.newArrayListWithCapacity(allowedObjectValues.length);
          Long inputTypeId = inputType.getTypeId();
          for (Object allowedObjectValue : allowedObjectValues) {
            // Each element is wrapped with the column type id, so every stored value carries the
            // column type.
            allowedTvs.add(new TypedValue(inputTypeId, allowedObjectValue));
          }

          data.setAllowedValues(allowedTvs);
          // The cast expects the evaluated labels result to hold a String array.
          data.setAllowedLabels(Lists.newArrayList((String[]) allowedLabelsValue.getValue()));
        }
      }
    }
    return errors;
  }

  /**
   * Lets the evaluation code treat input and output restrictions alike: read the two expressions,
   * store the results and supply the message-key prefix.
   */
  interface RestrictionLookup {
    String getAllowedValuesExpr();

    String getAllowedLabelsExpr();

    void setAllowedValues(List<TypedValue> values);

    void setAllowedLabels(List<String> labels);

    String getErrorMessageKey();
  }

  /**
   * Not static, because the constructor uses the enclosing instance's typeService.
   */
  private final class InputRestrictionLookup implements RestrictionLookup {
    private DecisionInputRestrictionLookup inputRestrictionLookup;

    InputRestrictionLookup(DecisionInput input) {
      // The restriction of the input is wrapped in a lookup that is built with the type service.
      inputRestrictionLookup = new DecisionInputRestrictionLookup(input.getRestriction(), typeService);
    }

    @Override
    public String getAllowedValuesExpr() {
      return inputRestrictionLookup.getAllowedValuesExpr().getValue();
    }

    @Override
    public String getAllowedLabelsExpr() {
      return inputRestrictionLookup.getAllowedLabelsExpr().getValue();
    }

    @Override
    public void setAllowedValues(List<TypedValue> values) {
      inputRestrictionLookup.setAllowedValues(values);
    }

    @Override
    public void setAllowedLabels(List<String> labels) {
      inputRestrictionLookup.setAllowedLabels(labels);
    }

    @Override
    public String getErrorMessageKey() {
      // Input columns use the allowedInputs prefix for their validation messages.
      return VALIDATIONS_INPUTS_BASE;
    }
  }

  private final class OutputRestrictionLookup implements RestrictionLookup {
    private DecisionOutputRestrictionLookup outputRestrictionLookup;

    OutputRestrictionLookup(DecisionOutput output) {
      outputRestrictionLookup = new DecisionOutputRestrictionLookup(output.getRestriction(), typeService);
    }

    @Override
    public String getAllowedValuesExpr() {
      return outputRestrictionLookup.getAllowedValuesExpr().getValue();
    }

    @Override
    public String getAllowedLabelsExpr() {
      return outputRestrictionLookup.getAllowedLabelsExpr().getValue();
    }

    @Override
    public void setAllowedValues(List<TypedValue> values) {
      outputRestrictionLookup.setAllowedValues(values);
    }

    @Override
    public void setAllowedLabels(List<String> labels) {
      outputRestrictionLookup.setAllowedLabels(labels);
    }

    @Override
    public String getErrorMessageKey() {
      // Output columns use the allowedOutputs prefix for their validation messages.
      return VALIDATIONS_OUTPUTS_BASE;
    }
  }

  /**
   * Captures a column's name, type and both expressions once at construction, and forwards writes
   * and the message prefix to the chosen adapter.
   */
  private final class InputOrOutputData {
    private final String name;
    private final String allowedValuesExpr;
    private final String allowedLabelsExpr;
    private final Type type;
    private final RestrictionLookup restrictionLookup;

    InputOrOutputData(DecisionInput input) {
      name = input.getName();
      type = input.getType();

      restrictionLookup = new InputRestrictionLookup(input);

      // Both constructors read the expressions through the adapter, so input and output columns
      // share one path.
      allowedValuesExpr = restrictionLookup.getAllowedValuesExpr();
      allowedLabelsExpr = restrictionLookup.getAllowedLabelsExpr();
    }

    InputOrOutputData(DecisionOutput output) {
      name = output.getName();
      type = output.getType();

      restrictionLookup = new OutputRestrictionLookup(output);

      allowedValuesExpr = restrictionLookup.getAllowedValuesExpr();
      allowedLabelsExpr = restrictionLookup.getAllowedLabelsExpr();
    }

    private void setAllowedValues(List<TypedValue> values) {
      restrictionLookup.setAllowedValues(values);
    }

    private void setAllowedLabels(List<String> labels) {
      restrictionLookup.setAllowedLabels(labels);
    }

    private String getErrorMessageKey() {
      return restrictionLookup.getErrorMessageKey();
    }
  }

  /**
   * The localized message takes the column name and the inner error text as its two arguments, in
   * that order.
   */
  private static String allowedInputProblemMessage(Locale locale, String prefixKey, String name, String errorMsg) {
    return ResourceFromBundleAppianInternal.getInternationalizedValue(
            DecisionResourceBundleConstants.I18N_BUNDLE_NAME,
            prefixKey,
            locale,
            new Object[]{name, errorMsg}
    );
  }
}
