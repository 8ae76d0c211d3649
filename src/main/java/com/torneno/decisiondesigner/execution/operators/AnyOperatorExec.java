/*
 * Implements the ANY operator, a wildcard condition that puts no constraint on the input and needs
 * no operand checks.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOperator;

public class AnyOperatorExec implements DecisionOperatorExec {

    @Override
    public boolean eval(DecisionOperator anyOp, TypedValue execInput, Long inputValueTypeId) {
        // Matches every input, including null, without reading the operator or the type id.
        return true;
    }

    @Override
    public void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow {
        // Pass
    }

    @Override
    public DecisionOperatorType getOperatorType() {
        return DecisionOperatorType.ANY;
    }
}
