/*
 * Converts one argument into a value of the decision input restriction CDT type. It returns a
 * value only when the text exactly names a DecisionInputRestrictionType constant, and otherwise
 * raises a decision error that carries the offending text.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.decisiondesigner.DecisionCdtConstants;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import org.apache.commons.lang3.EnumUtils;

public class DecisionInputRestrictionTypeFunction extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisionInputRestrictionType");

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    check(value, 1, 1);
    // String.valueOf turns a null payload into "null". No enum constant can have that name, so
    // that case always fails validation.
    String inputRestrictionTypeString = String.valueOf(value[0].getValue());

    // EnumUtils compares case-sensitively against constant names, so spelling, case and
    // underscores must match exactly.
    if (EnumUtils.isValidEnum(DecisionInputRestrictionType.class, inputRestrictionTypeString)) {
      return DecisionCdtConstants.DECISION_INPUT_RESTRICTION_TYPE_TYPE.valueOf(inputRestrictionTypeString);
    } else {
      throw new DecisionRuntimeException(ErrorCode.DECISION_GENERIC_ERROR, "Invalid input restriction type: " + inputRestrictionTypeString);
    }

  }

}
