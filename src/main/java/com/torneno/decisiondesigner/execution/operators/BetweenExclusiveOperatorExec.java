/*
 * Implements the BETWEEN_EXCLUSIVE operator. eval accepts inputs strictly above value1 and
 * strictly below value2. validate rejects missing bounds, bounds with no room for a value between
 * them, and reversed bounds. Each rejection logs a product metric before throwing.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.core.expr.portable.common.Tolerance;
import com.torneno.decisiondesigner.DecisionProductMetric;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DecisionOperator;

import java.sql.Date;

import org.apache.commons.lang3.time.DateUtils;

public class BetweenExclusiveOperatorExec implements DecisionOperatorExec {

    @Override
    public boolean eval(DecisionOperator betweenOp, TypedValue execInput, Long inputValueTypeId) {
        // Both bounds and the input are passed through validateAndFixType against the declared
        // input type before comparing, and the returned values are the ones compared.
        TypedValue min = DecisionFunctionUtils.validateAndFixType(betweenOp.getValue1(), inputValueTypeId);
        TypedValue max = DecisionFunctionUtils.validateAndFixType(betweenOp.getValue2(), inputValueTypeId);
        execInput = DecisionFunctionUtils.validateAndFixType(execInput, inputValueTypeId);

        return (DecisionFunctionUtils.compareToIgnoreCase(execInput, min) > 0)
                && (DecisionFunctionUtils.compareToIgnoreCase(execInput, max) < 0);
    }

    @Override
    public void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow {
        TypedValue min = op.getValue1();
        TypedValue max = op.getValue2();

        if (DecisionFunctionUtils.isTypedValueNull(min) || DecisionFunctionUtils.isTypedValueNull(max)) {
            DecisionProductMetric.EXCLUSIVE_BOUND_NO_VALID_METRIC.log();
            throw new DecisionExceptionWithInputAndRow(ErrorCode.DECISION_EXEC_RUNTIME_VALUE_REQUIRED);
        }

        // For integers the bounds must leave at least one whole number between them. 4 and 5 fail
        // because 4 + 1 == 5, while 4 and 6 pass with 5 inside.
        if (AppianTypeLong.INTEGER.equals(inputValueTypeId)) {
            long minInt = (long) min.getValue();
            long maxInt = (long) max.getValue();

            if (minInt + 1 == maxInt) {
                DecisionProductMetric.EXCLUSIVE_BOUND_NO_VALID_METRIC.log();
                throw new DecisionExceptionWithInputAndRow(ErrorCode.DECISION_INPUT_BOUNDS_TOO_CLOSE);
            }
        }
        if (AppianTypeLong.DOUBLE.equals(inputValueTypeId)) {
            double minDouble = (double) min.getValue();
            double maxDouble = (double) max.getValue();

            // Doubles delegate the same room check to Tolerance.rangeContainsAnotherDouble.
            if (!Tolerance.rangeContainsAnotherDouble(minDouble, maxDouble)) {
                DecisionProductMetric.EXCLUSIVE_BOUND_NO_VALID_METRIC.log();
                throw new DecisionExceptionWithInputAndRow(ErrorCode.DECISION_INPUT_BOUNDS_TOO_CLOSE);
            }
        }
        if (AppianTypeLong.DATE.equals(inputValueTypeId)) {
            long minDateMs = ((Date) min.getValue()).getTime();
            long maxDateMs = ((Date) max.getValue()).getTime();

            // Dates need more than one day between them, so two midnights exactly 86,400,000 ms
            // apart are rejected.
            if (maxDateMs - minDateMs <= DateUtils.MILLIS_PER_DAY) {
                DecisionProductMetric.EXCLUSIVE_BOUND_NO_VALID_METRIC.log();
                throw new DecisionExceptionWithInputAndRow(ErrorCode.DECISION_INPUT_BOUNDS_TOO_CLOSE);
            }
        }

        // Runs after the room checks, so integer bounds 4 and 5 report bounds too close. Reversed
        // integers such as 5 and 3 pass the room check (5 + 1 != 3) and fail here, and equal
        // bounds also fail here.
        if (DecisionFunctionUtils.compareToIgnoreCase(min, max) >= 0) {
            DecisionProductMetric.EXCLUSIVE_BOUND_MISMATCHED_METRIC.log();
            throw new DecisionExceptionWithInputAndRow(ErrorCode.DECISION_BETWEEN_BOUNDS_INVALID);
        }
    }

    @Override
    public DecisionOperatorType getOperatorType() {
        return DecisionOperatorType.BETWEEN_EXCLUSIVE;
    }
}
