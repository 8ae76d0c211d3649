/*
 * Implements the IS_NULL operator, which matches when the input itself is null and has no operand
 * to check.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOperator;

public class IsNullOperatorExec implements DecisionOperatorExec {

    @Override
    public boolean eval(DecisionOperator isNullOp, TypedValue execInput, Long inputValueTypeId) {
        // The operator's values and the type id are ignored, so nullness is decided only by
        // DecisionFunctionUtils.isTypedValueNull.
        return DecisionFunctionUtils.isTypedValueNull(execInput);
    }

    @Override
    public void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow {
        // Pass
    }

    @Override
    public DecisionOperatorType getOperatorType() {
        return DecisionOperatorType.IS_NULL;
    }
}
