/*
 * Turns the outputs of a decision run into the engine's Value form. Each hit-policy formatter
 * implements buildNoHit and buildWithHits, and the static helpers here are shared among them.
 * buildSingleOutput casts one typed value to its output column's type, and buildMultipleOutputs
 * gathers one value per column into a dictionary keyed by column name. Hit maps are keyed first by
 * rule id, then by output column id.
 */
package com.torneno.decisiondesigner.execution.output;

import com.torneno.core.API;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRuleOutput;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public interface DecisionExecutionOutputFormatter {

	Value buildNoHit(List<DecisionRuleOutput> defaultOutputs, boolean hasNonNullDefaultOutput, List<DecisionOutput> outputColumns, Session session);

	Value buildWithHits(Map<Integer, Map<Integer, TypedValue>> executionOutputMaps, List<DecisionOutput> outputColumns, Session session);


	static Value buildSingleOutputForHit(Map<Integer, Map<Integer, TypedValue>> executionOutputMaps, DecisionOutput outputColumn,
			Integer hitRuleId, Session session) {
		Integer outputColumnId = outputColumn.getId();
		// hitRuleId must be a key of executionOutputMaps. An absent id makes the first get return
		// null, and the second get then throws NullPointerException.
		TypedValue outputTv = executionOutputMaps.get(hitRuleId).get(outputColumnId);
		return buildSingleOutput(outputTv, outputColumn, session);
	}

	static Value buildSingleOutput(TypedValue outputTv, DecisionOutput outputColumn, Session session) {
		Value outputValue = API.typedValueToValue(outputTv);
		Type outputColumnType = outputColumn.getType();
		// The cast target is a list type only when the value itself is a list and the column
		// returns a list. For example, a single value in a list-returning column is cast to the
		// plain column type here; buildMultipleOutputs wraps it afterwards.
		boolean isOutputValueListType = Type.getType(outputTv.getInstanceType()).isListType()
				&& outputColumn.isReturnListType();
		Type castType = isOutputValueListType ? outputColumnType.listOf() : outputColumnType;
		return castType.cast(outputValue, session);
	}

	/*
	 * Used by both hit policies when no rule was hit: the multiple outputs are built
	 * from the default outputs' typed values instead of the typed values of a hit rule.
	 */
	static ImmutableDictionary buildMultipleOutputsForDefault(List<DecisionRuleOutput> defaultOutputs,
			List<DecisionOutput> outputColumns, Session session) {
		Map<Integer, TypedValue> values = Maps.newHashMap();
		for (DecisionRuleOutput defaultOutput : defaultOutputs) {
			values.put(defaultOutput.getDecisionOutputId(), defaultOutput.getValue());
		}
		return buildMultipleOutputs(values, outputColumns, session);
	}

	static ImmutableDictionary buildMultipleOutputs(Map<Integer, TypedValue> columnToTypedValue, List<DecisionOutput> outputColumns,
			Session session) {
		int numOutputColumns = outputColumns.size();
		String[] outputNames = new String[numOutputColumns];
		Value[] outputValues = new Value[numOutputColumns];

		for (int i=0; i<numOutputColumns; i++) {
			DecisionOutput outputColumn = outputColumns.get(i);
			outputNames[i] = outputColumn.getName();
			Value outputValue = buildSingleOutput(columnToTypedValue.get(outputColumn.getId()), outputColumn, session);
			// A list-returning column whose value came back as a scalar is wrapped as a
			// one-element list, so such a column always holds a list in the dictionary.
			if (!outputValue.getType().isListType() && outputColumn.isReturnListType()) {
				Type outputTypeAsList = outputColumn.getType().listOf();
				outputValues[i] = outputTypeAsList.valueOf(new Object[]{outputValue.getValue()});
			} else {
				outputValues[i] = outputValue;
			}
		}
		return new ImmutableDictionary(outputNames, outputValues);
	}

}
