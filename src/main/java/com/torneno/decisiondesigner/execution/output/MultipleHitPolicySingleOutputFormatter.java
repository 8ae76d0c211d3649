/*
 * Builds the result for decisions that may hit several rules but return only the first output
 * column. The result is a list of that column's value from each hit rule, or from the default when
 * nothing was hit. The values are passed through Condense.flattenList and then cast to a list of
 * the column type.
 */
package com.torneno.decisiondesigner.execution.output;

import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Condense;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRuleOutput;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

public enum MultipleHitPolicySingleOutputFormatter implements DecisionExecutionOutputFormatter {
	INSTANCE;

	@Override
	public Value buildNoHit(List<DecisionRuleOutput> defaultOutputs, boolean hasNonNullDefaultOutput, List<DecisionOutput> outputColumns, Session session) {
		DecisionOutput firstOutputColumn = outputColumns.get(0);
		Type type = firstOutputColumn.getType();
		Type firstOutputTypeAsList = type.listOf();

		if (hasNonNullDefaultOutput) {
			Value outputValue = DecisionExecutionOutputFormatter.buildSingleOutput(defaultOutputs.get(0).getValue(), firstOutputColumn, session);
			// For a union-typed column the value is wrapped in a Variant before flattening, the
			// same as in buildWithHits.
			Value[] values = new Value[]{type.getDatatype().isUnionType() ? new Variant(outputValue) : outputValue};
			return flattenValues(firstOutputTypeAsList, values, session);
		}

		// Without a non-null default the result is an empty list of the column type, not null.
		return firstOutputTypeAsList.valueOf(firstOutputTypeAsList.emptyOf());
	}

	@Override
	public Value buildWithHits(Map<Integer, Map<Integer, TypedValue>> executionOutputMaps, List<DecisionOutput> outputColumns, Session session) {
		DecisionOutput firstOutputColumn = outputColumns.get(0);
		Type firstOutputType = firstOutputColumn.getType();
		boolean isFirstOutputTypeUnion = firstOutputType.getDatatype().isUnionType();
		List<Value> values = Lists.newArrayListWithExpectedSize(executionOutputMaps.size());
		// Values are collected in the map's key order, so they appear in the result in that order.
		for (Integer hitRuleId : executionOutputMaps.keySet()) {
			Value outputValue = DecisionExecutionOutputFormatter.buildSingleOutputForHit(executionOutputMaps, firstOutputColumn, hitRuleId, session);
			if (isFirstOutputTypeUnion) {
				values.add(new Variant(outputValue));
			} else {
				values.add(outputValue);
			}
		}
		return flattenValues(firstOutputType.listOf(), values.toArray(new Value[values.size()]), session);
	}

	private Value flattenValues(Type listType, Value[] values, Session session) {
		// The per-rule values are combined by flattenList first, and only the combined value is
		// cast to the column's list type.
		Value flattenedValues = Condense.flattenList(values, session);
		return listType.cast(flattenedValues, session);
	}

}
