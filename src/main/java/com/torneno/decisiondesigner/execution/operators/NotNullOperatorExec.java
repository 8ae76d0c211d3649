/*
 * Implements the NOT_NULL operator, matching any input that IS_NULL would reject. It has no
 * operand to validate.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOperator;

public class NotNullOperatorExec implements DecisionOperatorExec {

    @Override
    public boolean eval(DecisionOperator op, TypedValue execInput, Long inputValueTypeId) {
        // Uses the same isTypedValueNull test as IsNullOperatorExec, so the two give opposite
        // results for any one input.
        return !DecisionFunctionUtils.isTypedValueNull(execInput);
    }

    @Override
    public void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow {
        // Pass
    }

    @Override
    public DecisionOperatorType getOperatorType() {
        return DecisionOperatorType.NOT_NULL;
    }
}
