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
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.util.TypedValues;

/**
 * Checks if a rule output value has an invalid Appian object id. 
 * 
 * <p>
 * Invalid object values are object ids equal to the missing reference id.
 * See <code>MissingReferenceIdConstantFunction</code>.
 * </p>
 *
 */
public class CheckForInvalidAppianObjectReferenceValue extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_checkForInvalidAppianObjectReferenceValue");

  private static final String[] KEYWORDS = { "outputTypeId", "ruleOutputValue" };
  private static final String I18N_MISSING_REFERENCES_VALIDATION_KEY = "body.table.missingReference.validations";

  @Override
  public boolean requiresKeywords() {
    return true;
  }

  public CheckForInvalidAppianObjectReferenceValue() {
    setKeywords(KEYWORDS);
  }

  /**
   * Check for invalid Appian object output values.
   * 
   * @param evalPath
   *        Eval path
   * @param value
   *        First value is the type id of the associated output field, second value is the rule output value to check.
   * @param evalContext
   *        Eval context
   * @return String of invalid reference error or special empty list value
   * @throws ScriptException
   */
  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext evalContext) throws ScriptException {
    // Exactly two arguments: the output type id and the rule output value.
    check(value, 2, 2);

    Long outputTypeId = value[0].longValue();
    // if the type id is a primitive type, return early
    if (!outputTypeId.equals(AppianTypeLong.USERNAME) && IsAppianObjectOutputTypeFunction.IS_APPIAN_OBJECT_TYPE.get(outputTypeId)) {
      TypedValue outputTypedValue = TypedValues.unwrapTypedValue(value[1].toTypedValue());
      if (!DecisionFunctionUtils.isTypedValueNull(outputTypedValue) && isInvalidObjectReferenceValue(outputTypedValue)) {
        return Type.STRING.valueOf(ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME,
            I18N_MISSING_REFERENCES_VALIDATION_KEY, evalContext.getLocale()));
      }
    }
    // An empty list of Variant means "no error". Callers receive either the localized message or
    // this empty list.
    return Type.LIST_OF_VARIANT.valueOf((Variant[]) Type.VARIANT.newArray(0));
  }

  /**
   * Check if a typed value has a missing reference id.
   * 
   * @param outputTypedValue
   *        Typed value to check
   * @return true if typed value is invalid, false otherwise
   */
  public static boolean isInvalidObjectReferenceValue(TypedValue outputTypedValue) {
    Object outputItemArray = outputTypedValue.getValue();

    if (outputTypedValue.getInstanceType().equals(AppianTypeLong.LIST_OF_USER_OR_GROUP)) {
      Value outputValue = API.typedValueToValue(outputTypedValue);
      // The user-or-group list is converted to a Value so each item can be read as a Variant.
      Variant[] unionTypeOutputItemArray = (Variant[]) outputValue.getValue();
      for (Variant unionTypeOutputItem : unionTypeOutputItemArray) {
        Object itemValue = unionTypeOutputItem.getValue();
        // User or Group items may hold the id as a Long or an Integer
        if (itemValue.equals(MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID)
            || itemValue.equals(MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID.intValue())) {
          return true;
        }
      }
    } else if (outputItemArray instanceof Object[]) {
      Object[] outputIdArray = (Object[]) outputItemArray;
      for (Object id : outputIdArray) {
        // Only Long ids are compared in this branch; elements of other types are skipped. A Long
        // never equals an Integer, which is why the user-or-group branch compares both forms.
        if (id instanceof Long) {
          if (id.equals(MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID)) {
            return true;
          }
        } else if (id instanceof TypedValue) {
          TypedValue tv = (TypedValue) id;
          Object value = tv.getValue();
          if (value instanceof Object[]) {
            // A nested list is checked recursively, and any invalid id inside makes the whole
            // value invalid.
            if (isInvalidObjectReferenceValue(tv)) {
              return true;
            }
          } else if (value.equals(MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID)) {
            return true;
          }
        }
      }
    }

    return false;
  }
}
