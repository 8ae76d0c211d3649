/*
 * Builds the result for single-hit decisions that return only the first output column. The result
 * is that column's value from the first hit rule, or from the default when nothing was hit. It is
 * wrapped as a one-element list when the column is declared to return a list.
 */
package com.torneno.decisiondesigner.execution.output;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRuleOutput;

import java.util.List;
import java.util.Map;

public enum SingleHitPolicySingleOutputFormatter implements DecisionExecutionOutputFormatter {
	INSTANCE;

	@Override
	public Value buildNoHit(List<DecisionRuleOutput> defaultOutputs, boolean hasNonNullDefaultOutput, List<DecisionOutput> outputColumns, Session session) {
		DecisionOutput firstOutputColumn = outputColumns.get(0);
		Type firstOutputColumnType = firstOutputColumn.getType();

		if (hasNonNullDefaultOutput) {
			Value defaultOutputValue = DecisionExecutionOutputFormatter.buildSingleOutput(defaultOutputs.get(0).getValue(), firstOutputColumn, session);
			return asOutputType(defaultOutputValue, firstOutputColumn);
		} else if (!firstOutputColumn.isReturnListType()){
			// With no non-null default, a scalar column yields the column type's null, while a
			// list column falls through to an empty list.
			return firstOutputColumnType.getNull();
		}

		// No default output and the output is declared as a list
		Type firstOutputTypeAsList = firstOutputColumnType.listOf();
		return firstOutputTypeAsList.valueOf(firstOutputTypeAsList.emptyOf());
	}

	@Override
	public Value buildWithHits(Map<Integer, Map<Integer, TypedValue>> executionOutputMaps, List<DecisionOutput> outputColumns, Session session) {
		DecisionOutput firstOutputColumn = outputColumns.get(0);
		// Only the first rule id in the map's iteration order is used. An empty map makes next()
		// throw NoSuchElementException.
		Value outputValue = DecisionExecutionOutputFormatter.buildSingleOutputForHit(executionOutputMaps, firstOutputColumn, executionOutputMaps.keySet().iterator().next(), session);
		return asOutputType(outputValue, firstOutputColumn);
	}

	private Value asOutputType(Value value, DecisionOutput output) {
		if(output.isReturnListType()) {
			if (value.getType().isListType()) {
				return value;
			}
			// A scalar value in a list-returning column becomes a one-element list of the column
			// type.
			return output.getType().listOf().valueOf(new Object[]{value.getValue()});
		}
		return value;
	}
}
