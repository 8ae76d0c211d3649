/*
 * Implements the BETWEEN_INCLUSIVE operator, matching inputs from value1 through value2 with both
 * ends included. validate checks that both bounds exist and are in ascending order.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.DecisionProductMetric;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOperator;

public class BetweenInclusiveOperatorExec implements DecisionOperatorExec {

    @Override
    public boolean eval(DecisionOperator betweenOp, TypedValue execInput, Long inputValueTypeId) {
        // Bounds and input are first passed through validateAndFixType for the declared input
        // type.
        TypedValue min = DecisionFunctionUtils.validateAndFixType(betweenOp.getValue1(), inputValueTypeId);
        TypedValue max = DecisionFunctionUtils.validateAndFixType(betweenOp.getValue2(), inputValueTypeId);
        execInput = DecisionFunctionUtils.validateAndFixType(execInput, inputValueTypeId);

        // Both comparisons allow zero, so with bounds 1 and 10 the inputs 1 and 10 match but 0 and
        // 11 do not.
        return (DecisionFunctionUtils.compareToIgnoreCase(execInput, min) >= 0)
                && (DecisionFunctionUtils.compareToIgnoreCase(execInput, max) <= 0);
    }

    @Override
    public void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow {
        TypedValue min = op.getValue1();
        TypedValue max = op.getValue2();

        // Unlike the exclusive variant, a missing bound throws without logging a metric.
        if (DecisionFunctionUtils.isTypedValueNull(min) || DecisionFunctionUtils.isTypedValueNull(max)) {
            throw new DecisionExceptionWithInputAndRow(ErrorCode.DECISION_EXEC_RUNTIME_VALUE_REQUIRED);
        }
        // Requires value1 strictly below value2, so equal bounds such as 3 and 3 are rejected as
        // well as reversed ones.
        if (DecisionFunctionUtils.compareToIgnoreCase(min, max) >= 0) {
            DecisionProductMetric.INCLUSIVE_BOUND_MISMATCHED_METRIC.log();
            throw new DecisionExceptionWithInputAndRow(ErrorCode.DECISION_FROM_BOUNDS_INVALID);
        }
    }

    @Override
    public DecisionOperatorType getOperatorType() {
        return DecisionOperatorType.BETWEEN_INCLUSIVE;
    }
}
