/*
 * Implements the NOT_IN operator, matching when the input is absent from the list in value1 under
 * the same case-insensitive contains check used by IN.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.Constants;
import com.torneno.core.expr.fn.set.Contains;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOperator;

public class NotInOperatorExec implements DecisionOperatorExec {

    @Override
    public boolean eval(DecisionOperator notInOp, TypedValue execInput, Long inputValueTypeId) {
        // Matches only on a result equal to Constants.BOOLEAN_FALSE. A result that is neither
        // constant therefore makes both IN and NOT_IN return false for the same input.
        return Constants.BOOLEAN_FALSE.equals(Contains.evalContainsCaseInsensitive(Value.fromTypedValue(notInOp.getValue1()),
                Value.fromTypedValue(execInput)));
    }

    @Override
    public void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow {
        DecisionFunctionUtils.validateListOperator(op);
    }

    @Override
    public DecisionOperatorType getOperatorType() {
        return DecisionOperatorType.NOT_IN;
    }
}
