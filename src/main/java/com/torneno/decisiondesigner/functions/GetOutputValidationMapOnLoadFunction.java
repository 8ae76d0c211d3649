/*
 * Builds, for one decision definition, a map from each rule output id (as text) to its list of
 * validation messages. The list holds a single localized missing-reference message when the
 * output's value contains the missing-reference sentinel id, and is empty otherwise. Only rule
 * outputs whose declared output has one of the picker types are scanned. Their values are checked
 * whether stored as LocalObject arrays, compared by getId, or as Long arrays of ids. The argument
 * must be of the decision definition type; typeService turns it into a DecisionDefinition, and the
 * locale comes from the service context provider.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.API;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;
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

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class GetOutputValidationMapOnLoadFunction extends PublicFunction {
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_getOutputValidationMap_onLoad");
  private static final String I18N_MISSING_REFERENCES_VALIDATION_KEY = "body.table.missingReference.validations";
  /**
   * Only outputs declared with one of these object types are scanned for the sentinel; outputs of
   * every other type always receive an empty list.
   */
  private static final Set<Type> PICKER_TYPES_TO_VALIDATE = ImmutableSet.<Type>builder()
          .add(Type.DOCUMENT, Type.FOLDER, Type.GROUP, Type.PROCESS_MODEL, Type.USER_OR_GROUP)
          .build();

  private final TypeService typeService;
  private final ServiceContextProvider serviceContextProvider;
  
  public GetOutputValidationMapOnLoadFunction(TypeService typeService, ServiceContextProvider serviceContextProvider) {
    this.typeService = typeService;
    this.serviceContextProvider = serviceContextProvider;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    check(value, 1, 1);
    Value decisionDefinitionValue = value[0];
    // This runs before any conversion, so an argument of the wrong type fails with a clear message
    // instead of failing during the cast below.
    validateParameterType(decisionDefinitionValue);
    
    // The locale is taken from the service context provider, not from the script context passed to
    // eval.
    Locale locale = serviceContextProvider.get().getLocale();
    // The script value is converted to a TypedValue and then wrapped as the DecisionDefinition CDT
    // using the injected typeService.
    DecisionDefinition decisionDefinition = new DecisionDefinition((TypedValue) API.valueToTypedValue(decisionDefinitionValue), typeService);
    List<DecisionOutput> decisionOutputs = decisionDefinition.getOutputs();
    List<DecisionRule> rules = decisionDefinition.getRules();
    
    // The message is looked up once, as a one-element list, and that same Value is shared by every
    // rule output that fails.
    String[] missingReferencesValidations = {ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, I18N_MISSING_REFERENCES_VALIDATION_KEY, locale)};
    Value<?> missingReferencesValidationsValue = Type.LIST_OF_STRING.valueOf(missingReferencesValidations);
    // A single empty Variant list is built once and shared as the entry for every rule output
    // without a problem.
    Value<?> emptyValidations = Type.LIST_OF_VARIANT.valueOf((Variant[]) Type.VARIANT.newArray(0));

    // Collects the ids of the declared outputs that have a picker type. Rule outputs are matched
    // to these through getDecisionOutputId_Nullable.
    Set<Integer> outputIdsToValidate = decisionOutputs.stream()
      .filter(output -> PICKER_TYPES_TO_VALIDATE.contains(output.getType()))    
      .map(DecisionOutput::getId_Nullable)
      .collect(Collectors.toSet());
    
    FluentImmutableDictionary mapBuilder = FluentImmutableDictionary.create();
    
    for (DecisionRule rule : rules) {
      for (DecisionRuleOutput ruleOutput : rule.getOutputs()) {
        // Reset for each rule output, because every rule output gets an entry whether or not a
        // validation is found.
        boolean hasValidation = false;
        // String.valueOf turns a null id into the key "null" instead of throwing.
        String ruleOutputIdString = String.valueOf(ruleOutput.getId_Nullable());
        if (outputIdsToValidate.contains(ruleOutput.getDecisionOutputId_Nullable())) {
          TypedValue ruleOutputTv = ruleOutput.getValue();
          // The value is checked for null and runtime array type before the cast. Values of any
          // other runtime type fall through with no validation.
          if (!DecisionFunctionUtils.isTypedValueNull(ruleOutputTv) && ruleOutputTv.getValue() instanceof LocalObject[]) {
            LocalObject[] ruleOutputLocalObjects = (LocalObject[]) ruleOutputTv.getValue();
            
            for (LocalObject localObject: ruleOutputLocalObjects) {
              // equals is called on the constant, so a LocalObject with a null id simply does not
              // match.
              if (MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID.equals(localObject.getId())) {
                hasValidation = true;
                // One sentinel is enough to flag the output, so the scan stops at the first hit.
                break;
              }
            }
          } else if (!DecisionFunctionUtils.isTypedValueNull(ruleOutputTv) && ruleOutputTv.getValue() instanceof Long[]) {
            Long[] objectIds = (Long[]) ruleOutputTv.getValue();

            for (Long objectId: objectIds) {
              // Same test for outputs stored as raw id arrays, which are compared directly with
              // the sentinel id.
              if (MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID.equals(objectId)) {
                hasValidation = true;
                break;
              }
            }
          }
        }
        
        if (hasValidation) {
          mapBuilder.put(ruleOutputIdString, missingReferencesValidationsValue);
        } else {
          mapBuilder.put(ruleOutputIdString, emptyValidations);
        }
      }
    }
    
    // The collected entries are converted into a single dictionary script value.
    return mapBuilder.toValue();
  }

  /**
   * Requires exact equality with the decision definition type; any other type throws with both the
   * received and the expected type names.
   */
  private static void validateParameterType(Value value) {
      Type parameterType = value.getType();
      if (!DecisionCdtConstants.DECISION_DEFINITION_TYPE.equals(parameterType)) {
          throw new DecisionRuntimeException("The passed parameter is of the wrong type. Received the type: " + parameterType.getTypeName() + ". Expected: " + DecisionCdtConstants.DECISION_DEFINITION_TYPE.getTypeName());
      }
  }
}
