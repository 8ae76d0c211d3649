/*
 * Turns one argument into a decision operator type value. It accepts only text equal to a
 * DecisionOperatorType constant name and reports anything else as a decision error.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.DecisionCdtConstants;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import org.apache.commons.lang3.EnumUtils;

public class DecisionOperatorTypeFunction extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisionOperatorType");

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    check(value, 1, 1);
    // The payload is stringified first, so a number or null arrives as text such as "5" or "null".
    // Neither can be a constant name, so both are rejected.
    String operatorTypeString = String.valueOf(value[0].getValue());

    if (EnumUtils.isValidEnum(DecisionOperatorType.class, operatorTypeString)) {
      // The validated name is passed unchanged to the CDT type's valueOf, so "IS_NULL" would come
      // back as that operator.
      return DecisionCdtConstants.DECISION_OPERATOR_TYPE_TYPE.valueOf(operatorTypeString);
    } else {
      throw new DecisionRuntimeException(ErrorCode.DECISION_GENERIC_ERROR, "Invalid operator type: " + operatorTypeString);
    }

  }

}
