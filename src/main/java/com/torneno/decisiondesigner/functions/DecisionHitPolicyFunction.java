/*
 * Converts one argument into a hit policy value of the decision CDT type. It accepts only text
 * that exactly matches a DecisionHitPolicy constant name and raises a decision error for anything
 * else.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.decisiondesigner.DecisionCdtConstants;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import org.apache.commons.lang3.EnumUtils;

public class DecisionHitPolicyFunction extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisionHitPolicy");

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    check(value, 1, 1);
    // A null payload becomes the text "null". No enum constant can have that name, so it always
    // reaches the error branch.
    String hitPolicyString = String.valueOf(value[0].getValue());

    // Matching is by exact, case-sensitive constant name: "RULE_ORDER" passes, but "Rule Order"
    // fails.
    if (EnumUtils.isValidEnum(DecisionHitPolicy.class, hitPolicyString)) {
      return DecisionCdtConstants.DECISION_HIT_POLICY_TYPE.valueOf(hitPolicyString);
    } else {
      throw new DecisionRuntimeException(ErrorCode.DECISION_GENERIC_ERROR, "Invalid hit policy: " + hitPolicyString);
    }

  }

}
