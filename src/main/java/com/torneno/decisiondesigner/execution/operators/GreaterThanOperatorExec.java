/*
 * Implements the GREATER_THAN operator, matching inputs strictly above the single operand value1.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOperator;

public class GreaterThanOperatorExec implements DecisionOperatorExec {

    @Override
    public boolean eval(DecisionOperator greaterThanOp, TypedValue execInput, Long inputValueTypeId) {
        // Operand and input are both run through validateAndFixType for the declared input type,
        // and the fixed values are compared.
        TypedValue value = DecisionFunctionUtils.validateAndFixType(greaterThanOp.getValue1(), inputValueTypeId);
        execInput = DecisionFunctionUtils.validateAndFixType(execInput, inputValueTypeId);

        // Ties fail: with operand 10, input 10 compares to zero and does not match, while 11 does.
        return (DecisionFunctionUtils.compareToIgnoreCase(execInput, value) > 0);
    }

    @Override
    public void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow {
        // Validation is the same single-operand check used by the other ordering operators.
        DecisionFunctionUtils.validateSingleValueOperator(op);
    }

    @Override
    public DecisionOperatorType getOperatorType() {
        return DecisionOperatorType.GREATER_THAN;
    }
}
