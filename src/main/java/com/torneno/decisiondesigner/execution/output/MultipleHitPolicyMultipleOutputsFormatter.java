/*
 * Builds the result for decisions that may hit several rules and have several output columns. The
 * result is a list of dictionaries, one per hit rule, each mapping column names to values.
 */
package com.torneno.decisiondesigner.execution.output;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRuleOutput;

import java.util.List;
import java.util.Map;

public enum MultipleHitPolicyMultipleOutputsFormatter implements DecisionExecutionOutputFormatter {
	INSTANCE;

	@Override
	public Value buildNoHit(List<DecisionRuleOutput> defaultOutputs, boolean hasNonNullDefaultOutput, List<DecisionOutput> outputColumns,
			Session session) {
		// With no hit, the defaults become a one-element list only when some default is non-null.
		// Otherwise the result is an empty list, not a list holding an empty dictionary.
		if (hasNonNullDefaultOutput) {
			ImmutableDictionary[] dictionaries = new ImmutableDictionary[]{DecisionExecutionOutputFormatter.buildMultipleOutputsForDefault(defaultOutputs, outputColumns, session)};
			return Type.LIST_OF_MAP.valueOf(dictionaries);
		} else {
			return Type.LIST_OF_MAP.valueOf(new ImmutableDictionary[0]);
		}
	}

	@Override
	public Value buildWithHits(Map<Integer, Map<Integer, TypedValue>> executionOutputMaps, List<DecisionOutput> outputColumns, Session session) {
		int numHits = executionOutputMaps.size();
		ImmutableDictionary[] dictionaries = new ImmutableDictionary[numHits];
		int i = 0;
		// Entries are taken in the map's own iteration order, so the dictionaries appear in that
		// order.
		for (Map.Entry<Integer, Map<Integer, TypedValue>> entry : executionOutputMaps.entrySet()) {
			dictionaries[i++] = DecisionExecutionOutputFormatter.buildMultipleOutputs(entry.getValue(), outputColumns, session);
		}

		return Type.LIST_OF_MAP.valueOf(dictionaries);
	}

}
