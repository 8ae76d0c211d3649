/*
 * Exposes an expression function that takes one hit policy name and returns a boolean saying
 * whether that policy allows multiple hits. The name is matched against the DecisionHitPolicy
 * constants, and the answer comes from Decision.IS_MULTIPLE_HIT_POLICY_MAP through
 * isMultipleHitPolicy. An unmatched name raises a DecisionRuntimeException that carries the
 * offending text.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.Constants;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.rules.decisions.Decision;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import org.apache.commons.lang3.EnumUtils;

public class IsMultipleHitPolicyFunction extends PublicFunction {

    /**
     * Identifier under which this function is registered in the system domain.
     */
    public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_isMultipleHitPolicy_appian_internal");


    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, 1, 1);

        // A null argument value becomes the text "null" here, so it is checked as a name and not
        // passed on as null.
        String hitPolicyString = String.valueOf(value[0].getValue());

        if (EnumUtils.isValidEnum(DecisionHitPolicy.class, hitPolicyString)) {
            DecisionHitPolicy decisionHitPolicy = DecisionHitPolicy.valueOf(hitPolicyString);
            // The Boolean from the map lookup is unboxed by this conditional, so the policy needs
            // an entry in Decision.IS_MULTIPLE_HIT_POLICY_MAP.
            return Type.BOOLEAN.valueOf(isMultipleHitPolicy(decisionHitPolicy) ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE);
        }
        else {
            throw new DecisionRuntimeException(ErrorCode.DECISION_GENERIC_ERROR, "Invalid hit policy: " + hitPolicyString);
        }
    }

    public static Boolean isMultipleHitPolicy(DecisionHitPolicy hitPolicy) {
        return Decision.IS_MULTIPLE_HIT_POLICY_MAP.get(hitPolicy);
    }
}
