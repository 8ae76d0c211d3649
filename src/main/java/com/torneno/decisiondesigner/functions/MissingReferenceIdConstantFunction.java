/*
 * Exposes a zero-argument expression function that returns the fixed marker id -9001 as an integer
 * value.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class MissingReferenceIdConstantFunction extends PublicFunction {

    public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_missingReferenceId");
    /**
     * Kept as a Long for Java callers; the expression function returns it narrowed to int, which
     * holds -9001 unchanged.
     */
    public static final Long MISSING_REFERENCE_ID = -9001L;
    
    /**
     * Built once when the class loads, and the same object is returned on every call.
     */
    private static final Value<Integer> MISSING_REFERENCE_ID_INT_VALUE = Type.INTEGER.valueOf(MISSING_REFERENCE_ID.intValue());

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, 0, 0);
        return MISSING_REFERENCE_ID_INT_VALUE;
    }
}
