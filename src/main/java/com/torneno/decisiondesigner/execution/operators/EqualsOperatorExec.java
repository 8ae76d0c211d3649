/*
 * Implements the EQUALS operator by comparing the input with the single operand value1, and
 * validates that one operand is present. A null operand short-circuits to a match before any
 * comparison or type handling.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOperator;

public class EqualsOperatorExec implements DecisionOperatorExec {

    @Override
    public boolean eval(DecisionOperator equalsOp, TypedValue execInput, Long inputValueTypeId) {
        // Only value1 is read, and any second operand is ignored.
        TypedValue equalsValue = equalsOp.getValue1();
        // If null, don't fail, just return true.
        if (DecisionFunctionUtils.isTypedValueNull(equalsValue)) {
            return true;
        }

        DecisionFunctionUtils.validateAndFixType(equalsValue, inputValueTypeId);
        DecisionFunctionUtils.validateAndFixType(execInput, inputValueTypeId);

        // Equality means compareToIgnoreCase returns exactly zero.
        return (DecisionFunctionUtils.compareToIgnoreCase(execInput, equalsValue) == 0);
    }

    @Override
    public void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow {
        // Operand checks are shared with the ordering operators through
        // validateSingleValueOperator.
        DecisionFunctionUtils.validateSingleValueOperator(op);
    }

    @Override
    public DecisionOperatorType getOperatorType() {
        return DecisionOperatorType.EQUALS;
    }
}
