/*
 * Exposes a script function that takes one decision definition value and reports which rule output
 * cells hold a missing-reference marker. It first checks the argument's type, wraps it as a
 * DecisionDefinition, and collects the positions of output columns whose type is one of five
 * picker types. For every rule it then scans the cells at those positions, comparing each
 * contained id with MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID, and records the
 * cell's rule output id on the first match. generateDictionary turns the collected ids into a
 * dictionary that maps each id to the same localized message list, using the locale from the
 * service context.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.DecisionCdtConstants;
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleOutput;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Function that identifies the rule outputs whose picker values contain missing references.
 *
 * Returns a dictionary keyed by the IDs of those rule outputs, each mapped to the missing-reference
 * validation message. Returns an empty dictionary when no output column has a picker type.
 */
public class GetOutputValidationDictOnLoadFunction extends PublicFunction {
  /**
   * Looked up in DecisionResourceBundleConstants.I18N_BUNDLE_NAME by generateDictionary, and the
   * text it yields becomes every dictionary value.
   */
  private static final String I18N_MISSING_REFERENCES_VALIDATION_KEY = "body.table.missingReference.validations";
  /**
   * Output columns of any other type are never scanned, so their cells are not reported even if
   * they hold the marker id.
   */
  private static final Set<Type> PICKER_TYPES_TO_VALIDATE = ImmutableSet.<Type>builder()
      .add(
          Type.DOCUMENT, Type.FOLDER, Type.GROUP, Type.PROCESS_MODEL, Type.USER_OR_GROUP
      ).build();
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_getOutputValidationDict_onLoad");
  private final TypeService typeService;
  private final ServiceContextProvider serviceContextProvider;

  public GetOutputValidationDictOnLoadFunction(TypeService typeService, ServiceContextProvider serviceContextProvider) {
    this.typeService = typeService;
    this.serviceContextProvider = serviceContextProvider;
  }

  @Override
  public Value<?> eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    this.check(value, 1, 1);

    final Value decisionDefinitionValue = value[0];

    // Rejects anything but DECISION_DEFINITION_TYPE before the cast to TypedValue and the
    // DecisionDefinition wrapping below.
    validateParameterType(decisionDefinitionValue);
    final DecisionDefinition decisionDefinition = new DecisionDefinition(
        (TypedValue) API.valueToTypedValue(decisionDefinitionValue), typeService
    );
    List<DecisionOutput> decisionOutputs = decisionDefinition.getOutputs();
    int numOutputColumns = decisionOutputs.size();
    // Holds column positions: for outputs typed TEXT, USER_OR_GROUP, DOCUMENT it ends as {1, 2}.
    Set<Integer> outputColumnIndicesToValidate = Sets.newHashSetWithExpectedSize(decisionOutputs.size());

    for (int i = 0; i < numOutputColumns; i++) {
      if (PICKER_TYPES_TO_VALIDATE.contains(decisionOutputs.get(i).getType())) {
        outputColumnIndicesToValidate.add(i);
      }
    }

    List<String> ruleOutputIds = Lists.newArrayList();

    // When picker columns exist, a dictionary is built even if no cell matched, and in that case
    // it has zero keys.
    if (!outputColumnIndicesToValidate.isEmpty()) {
      List<DecisionRule> rules = decisionDefinition.getRules();
      for (DecisionRule rule : rules) {
        List<DecisionRuleOutput> ruleOutputs = rule.getOutputs();
        for (int idxToValidate : outputColumnIndicesToValidate) {
          // Relies on each rule's outputs list lining up by position with the definition's output
          // columns, so index 1 here is the cell under output column 1.
          DecisionRuleOutput ruleOutput = ruleOutputs.get(idxToValidate);
          TypedValue ruleOutputTv = ruleOutput.getValue();
          if (DecisionFunctionUtils.isTypedValueNull(ruleOutputTv)) {
            // If the value is null, then there are not missing references.
            continue;
          }
          Object ruleOutputTvValue = ruleOutputTv.getValue();
          // Only LocalObject[] and Long[] contents are inspected, so a value of any other Java
          // type goes unreported.
          if (ruleOutputTvValue instanceof LocalObject[]) {
            // Array of LocalObject
            LocalObject[] ruleOutputLocalObjects = (LocalObject[]) ruleOutputTvValue;
            for (LocalObject localObject : ruleOutputLocalObjects) {
              // Matching is by id alone, and the first match ends the scan, so each cell's id is
              // added at most once.
              if (MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID.equals(localObject.getId())) {
                // add the rule output id to list & break because the cell / row has a missing reference
                ruleOutputIds.add(String.valueOf(ruleOutput.getId()));
                break;
              }
            }
          } else if (ruleOutputTvValue instanceof Long[]) {
            // Array of Long
            Long[] objectIds = (Long[]) ruleOutputTv.getValue();
            // Same check as the LocalObject branch, but here the array holds the raw ids directly.
            for (Long objectId : objectIds) {
              if (MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID.equals(objectId)) {
                // add the rule output id to list & break because the cell / row has a missing reference
                ruleOutputIds.add(String.valueOf(ruleOutput.getId()));
                break;
              }
            }
          }
        }
      }
      // The locale is read only on this path, and it decides the language of the message.
      Locale locale = this.serviceContextProvider.get().getLocale();
      return generateDictionary(ruleOutputIds, locale);
    }
    return Dictionary.empty();
  }

  /**
   * Throws DecisionRuntimeException whose message names both the received and the expected type.
   */
  private static void validateParameterType(Value value) {
    Type parameterType = value.getType();
    if (!DecisionCdtConstants.DECISION_DEFINITION_TYPE.equals(parameterType)) {
      throw new DecisionRuntimeException(
          "The passed parameter is of the wrong type. " +
              "Received the type: " + parameterType.getTypeName() + ". " +
              "Expected: " + DecisionCdtConstants.DECISION_DEFINITION_TYPE.getTypeName()
      );
    }
  }

  private static Value<Dictionary> generateDictionary(List<String> ruleOutputIds, Locale locale) {
    String[] missingReferencesValidations = {
        ResourceFromBundleAppianInternal.getInternationalizedValue(
            DecisionResourceBundleConstants.I18N_BUNDLE_NAME, I18N_MISSING_REFERENCES_VALIDATION_KEY, locale,
            new Object[0])
    };
    // The message is wrapped as a one-element list of strings, so each dictionary value is a list
    // rather than a plain string.
    Value<String[]> missingReferencesValidationsValue = Type.LIST_OF_STRING.valueOf(missingReferencesValidations);
    /* Reuse the same validation value for every key in the dictionary. */
    int numCellsWithValidations = ruleOutputIds.size();
    // Keys and values are parallel arrays: index i pairs ruleOutputIds.get(i) with the shared
    // message list, so three ids give three entries with one identical value.
    Value[] dictValues = new Value[numCellsWithValidations];

    for (int i = 0; i < numCellsWithValidations; i++) {
      dictValues[i] = missingReferencesValidationsValue;
    }

    // Keys are rule output IDs, values are the validation messages
    Dictionary dict = new Dictionary(
        ruleOutputIds.toArray(new String[numCellsWithValidations]),
        dictValues);
    return Type.DICTIONARY.valueOf(dict);
  }
}
