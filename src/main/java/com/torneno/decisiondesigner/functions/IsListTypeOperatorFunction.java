/*
 * Exposes an expression function that takes one operator name and returns a boolean saying whether
 * that operator takes a list of values. eval turns the argument into a string and checks it
 * against the DecisionOperatorType constant names. It then looks the constant up in the static
 * OPERATOR_IS_LIST_TYPE table through isListTypeOperator. A name that matches no constant ends in
 * a DecisionRuntimeException instead of a result.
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
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.apache.commons.lang3.EnumUtils;

/**
 * Function to determine if a given {@link DecisionOperatorType} supports values
 * that are of List type
 */
public class IsListTypeOperatorFunction extends PublicFunction {

	/**
	 * Identifier under which this function is registered in the system domain.
	 */
	public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_isListTypeOperator");

	@Override
	public Value eval( EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
		check(value, 1, 1);

		// A null argument value becomes the text "null" here, so it reaches the validity check as
		// a name rather than as null.
		String operatorTypeString = String.valueOf(value[0].getValue());

		// The match is exact and case-sensitive, so "IN" leads to a true result while "in" goes to
		// the exception branch.
		if (EnumUtils.isValidEnum(DecisionOperatorType.class, operatorTypeString)) {
			DecisionOperatorType operatorType = DecisionOperatorType.valueOf(operatorTypeString);
			return Type.getBooleanValue(isListTypeOperator(operatorType));
		}
		else {
			throw new DecisionRuntimeException(ErrorCode.DECISION_GENERIC_ERROR, "Invalid operator type: " + operatorTypeString);
		}
	}

	/**
	 * Only IN and NOT_IN map to true; every other operator listed here maps to false.
	 */
	static final Map<DecisionOperatorType, Boolean> OPERATOR_IS_LIST_TYPE = ImmutableMap.<DecisionOperatorType, Boolean>builder()
			.put(DecisionOperatorType.ANY, false)
			.put(DecisionOperatorType.EQUALS, false)
			.put(DecisionOperatorType.LESS_THAN, false)
			.put(DecisionOperatorType.GREATER_THAN, false)
			.put(DecisionOperatorType.LESS_THAN_EQUALS, false)
			.put(DecisionOperatorType.GREATER_THAN_EQUALS, false)
			.put(DecisionOperatorType.NOT, false)
			.put(DecisionOperatorType.IN, true)
			.put(DecisionOperatorType.NOT_IN,  true)
			.put(DecisionOperatorType.BETWEEN_INCLUSIVE,  false)
			.put(DecisionOperatorType.BETWEEN_EXCLUSIVE,  false)
			.put(DecisionOperatorType.IS_NULL, false)
			.put(DecisionOperatorType.NOT_NULL, false)
			.build();

	/**
	 * Plain map lookup, so an operator that has no entry in the table yields null rather than
	 * false.
	 */
	public static Boolean isListTypeOperator(DecisionOperatorType operatorType) {
		return OPERATOR_IS_LIST_TYPE.get(operatorType);
	}

}
