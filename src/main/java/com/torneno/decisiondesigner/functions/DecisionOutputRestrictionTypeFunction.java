/*
 * Checks one argument against DecisionOutputRestrictionType constant names. On an exact match it
 * returns the matching value of the decision output restriction CDT type; any other text raises a
 * decision error.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionType;
import com.torneno.decisiondesigner.DecisionCdtConstants;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import org.apache.commons.lang3.EnumUtils;

public class DecisionOutputRestrictionTypeFunction extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisionOutputRestrictionType");

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // The bounds given to check are one and one, which matches the single value[0] read below.
    check(value, 1, 1);
    String outputRestrictionTypeString = String.valueOf(value[0].getValue());

    if (EnumUtils.isValidEnum(DecisionOutputRestrictionType.class, outputRestrictionTypeString)) {
      return DecisionCdtConstants.DECISION_OUTPUT_RESTRICTION_TYPE_TYPE.valueOf(outputRestrictionTypeString);
    } else {
      // The message ends with the rejected text, including "null" for a null payload, so the error
      // shows exactly what was passed.
      throw new DecisionRuntimeException(ErrorCode.DECISION_GENERIC_ERROR, "Invalid output restriction type: " + outputRestrictionTypeString);
    }

  }

}
