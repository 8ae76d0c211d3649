/*
 * Builds the result for single-hit decisions with several output columns. The result is one map
 * from column name to value, taken from the default outputs when no rule was hit.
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

public enum SingleHitPolicyMultipleOutputsFormatter implements DecisionExecutionOutputFormatter {
	INSTANCE;

	@Override
	public Value buildNoHit(List<DecisionRuleOutput> defaultOutputs, boolean hasNonNullDefaultOutput, List<DecisionOutput> outputColumns, Session session) {
		if (hasNonNullDefaultOutput) {
			return Type.MAP.valueOf(DecisionExecutionOutputFormatter.buildMultipleOutputsForDefault(defaultOutputs, outputColumns, session));
		}
		// Without a non-null default the result is an empty dictionary, not null.
		return ImmutableDictionary.emptyValue();
	}

	@Override
	public Value buildWithHits(Map<Integer, Map<Integer, TypedValue>> executionOutputMaps, List<DecisionOutput> outputColumns, Session session) {
		// Only the first key of the hit map is read. The map must be non-empty, since next() on an
		// empty map's iterator throws NoSuchElementException.
		return Type.MAP.valueOf(DecisionExecutionOutputFormatter.buildMultipleOutputs(executionOutputMaps.get(executionOutputMaps.keySet().iterator().next()), outputColumns, session));
	}

}
