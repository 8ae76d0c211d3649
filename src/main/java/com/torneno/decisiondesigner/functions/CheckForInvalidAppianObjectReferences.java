package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.fn.info.TypenameForDisplay;
import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleOutput;
import com.torneno.type.util.TypedValues;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Checks the contents of the rule outputs for an invalid Appian object id. 
 * 
 * <p>
 * Invalid object values are object ids equal to the missing reference id.
 * </p>
 *
 */
public class CheckForInvalidAppianObjectReferences extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_checkForInvalidAppianObjectReferences");

  private static final Logger LOG = Logger.getLogger(CheckForInvalidAppianObjectReferences.class);

  private final TypeService typeService;
  private final TypenameForDisplay typenameForDisplayFunction;

  public CheckForInvalidAppianObjectReferences(TypeService typeService, TypenameForDisplay typenameForDisplay) {
    this.typeService = typeService;
    this.typenameForDisplayFunction = typenameForDisplay;
  }

  /**
   * Checks the contents of the rule outputs for an invalid Appian object id. Will return the first invalid object it finds.
   * 
   * @param evalPath
   *          Eval path
   * @param value
   *          Array of function arguments. The single value is a typedValue of a DecisionDefinition.
   * @param evalContext
   *          Eval context
   * @return String of invalid reference error or null string
   * @throws ScriptException
   */
  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext evalContext) throws ScriptException {
    // Exactly one argument: the decision definition.
    check(value, 1, 1);

    DecisionDefinition dd = DecisionFunctionUtils.getDecisionDefinition(value[0], typeService, LOG);
    List<DecisionOutput> allDecisionOutputs = dd.getOutputs();
    // Keyed by output id and holding only outputs of Appian object types other than USERNAME. Rule
    // outputs for any other output are skipped below.
    Map<Integer, DecisionOutput> appianObjectOutputIdMap = new HashMap<>(allDecisionOutputs.size());
    for (DecisionOutput output : allDecisionOutputs) {
      Long typeId = output.getType().getTypeId();
      if (!typeId.equals(AppianTypeLong.USERNAME) && IsAppianObjectOutputTypeFunction.IS_APPIAN_OBJECT_TYPE.get(typeId).booleanValue()) {
        appianObjectOutputIdMap.put(output.getId(), output);
      }
    }
    // With no object-typed outputs there is nothing to check, so the rules are not scanned.
    if (appianObjectOutputIdMap.size() == 0) {
      return Type.STRING.nullValue();
    }

    // Rules and their outputs are scanned in order, and the first invalid reference ends the scan.
    // Only one message is returned, even if several outputs are invalid.
    for (DecisionRule decisionRule : dd.getRules()) {
      for (DecisionRuleOutput ruleOutput : decisionRule.getOutputs()) {
        DecisionOutput output = appianObjectOutputIdMap.get(ruleOutput.getDecisionOutputId());
        if (output != null) {
          TypedValue outputTypedValue = TypedValues.unwrapTypedValue(ruleOutput.getValue());
          if (!DecisionFunctionUtils.isTypedValueNull(outputTypedValue)
              && CheckForInvalidAppianObjectReferenceValue.isInvalidObjectReferenceValue(outputTypedValue)) {
            // User or Group output types are reported as Group
            Long runtimeType = output.getType().getTypeId();
            // For user-or-group outputs the message names the Group type.
            if (runtimeType.equals(AppianTypeLong.LIST_OF_USER_OR_GROUP) || runtimeType.equals(AppianTypeLong.USER_OR_GROUP)) {
              runtimeType = AppianTypeLong.GROUP;
            }
            // The type id is narrowed to int for the type name lookup.
            return Type.STRING.valueOf(returnInvalidReferenceString(runtimeType.intValue(), evalContext));
          }
        }
      }
    }
    return Type.STRING.nullValue();
  }

  /**
   * Builds the localized message, filled in with the display name of the given type.
   */
  private String returnInvalidReferenceString(Integer runtimeType, AppianScriptContext context) {
    return ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, 
        "testPanel.missingReference",
        context.getLocale(), 
        new Object[] { this.typenameForDisplayFunction.op(runtimeType, context) });
  }
}
