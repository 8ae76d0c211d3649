/*
 * Evaluates a NOT operator: the input matches when it differs from the operator's single value,
 * compared without regard to case. A null operator value instead matches any non-null input.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOperator;

public class NotOperatorExec implements DecisionOperatorExec {

	@Override
	public boolean eval(DecisionOperator notOp, TypedValue execInput, Long inputValueTypeId) {

		TypedValue notValue = notOp.getValue1();
		// If operator value was null, return true if the input was other than null
		if (DecisionFunctionUtils.isTypedValueNull(notValue)) {
			return !DecisionFunctionUtils.isTypedValueNull(execInput);
		}

		// Both operands are checked against the input column's type before the comparison. The
		// null case has already returned, so a null operator value is never type-checked.
		DecisionFunctionUtils.validateAndFixType(notValue, inputValueTypeId);
		DecisionFunctionUtils.validateAndFixType(execInput, inputValueTypeId);

		return DecisionFunctionUtils.compareToIgnoreCase(notValue, execInput) != 0;
	}

	@Override
	public void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow {

		DecisionFunctionUtils.validateSingleValueOperator(op);
	}

	@Override
	public DecisionOperatorType getOperatorType() {

		return DecisionOperatorType.NOT;
	}
}
