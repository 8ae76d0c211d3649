package com.torneno.decisiondesigner.execution.output;

import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentDictionary;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleOutput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each output mapping is represented as a dictionary where each key is the output column id
 * and each value is the typedValue for that output column
 */
public final class DecisionExecutionOutput {

	// The linked hash map maintains the order in which the output maps were added
	// The first map represents the first hit rule, the second element the second hit rule, etc
	// The second map keys are the output column ids and values are the typedValue of the output column
	private final Map<Integer, Map<Integer, TypedValue>> outputMaps = new LinkedHashMap<>();
	/**
	 * One typed null per declared output column, in column order; fixNullOutputValues reads it by
	 * position.
	 */
	private final List<TypedValue> outputNullTypes;

	public DecisionExecutionOutput(List<DecisionOutput> outputList) {
		outputNullTypes = new ArrayList<>(outputList.size());

		for (DecisionOutput output : outputList) {
			outputNullTypes.add(new TypedValue(output.getType().getTypeId()));
		}
	}

	public Map<Integer, Map<Integer, TypedValue>> getOutputMaps() {
		return outputMaps;
	}

	/**
	 * A rule id already recorded is ignored, so each rule is counted once and keeps the position
	 * of its first hit.
	 */
	public void addHit(DecisionRule rule) {

		// Each rule has an ID and a list of outputs associated with it
		Integer ruleId = rule.getId();
		List<DecisionRuleOutput> decisionRuleOutputList = rule.getOutputs();

		// Hit
		if (!outputMaps.containsKey(ruleId)) {
			outputMaps.put(ruleId, new LinkedHashMap<Integer, TypedValue>());

			// This mutates the rule's own outputs, so later reads of the rule also see the typed
			// nulls.
			fixNullOutputValues(decisionRuleOutputList);
			for (DecisionRuleOutput output : decisionRuleOutputList) {
				outputMaps.get(ruleId).put(output.getDecisionOutputId(), output.getValue());
			}
		}
	}

	/**
	 * Matches by position: the i-th rule output gets the i-th column's typed null. A rule with
	 * more outputs than declared columns throws IndexOutOfBoundsException.
	 */
	public void fixNullOutputValues(List<DecisionRuleOutput> decisionRuleOutputList) {
		int outputCount = decisionRuleOutputList.size();
		for (int i=0; i<outputCount; i++) {
			DecisionRuleOutput output = decisionRuleOutputList.get(i);
			if (DecisionFunctionUtils.isTypedValueNull(output.getValue())) {
				output.setValue(outputNullTypes.get(i));
			}
		}
	}

	/**
	 * After removal, a later addHit for the same rule puts it at the end of the hit order.
	 */
	public void clearHits(Integer ruleId) {
		outputMaps.remove(ruleId);
	}

	/**
	 * Returns one dictionary per hit rule, in hit order, and an empty list when nothing was hit.
	 */
	public Value<Dictionary[]> getAsValue() {
		int numRulesWithOutputs = outputMaps.size();
		Dictionary[] outputsValue = new Dictionary[numRulesWithOutputs];

		int i = 0;
		for (Map <Integer, TypedValue> map : outputMaps.values()) {
			FluentDictionary dict = FluentDictionary.create();
			for (Map.Entry<Integer, TypedValue> outputIdAndValue : map.entrySet()) {
				// Column ids become string keys, so column 3 is stored under "3". Each value is
				// wrapped in a Variant.
				dict.put(String.valueOf(outputIdAndValue.getKey()), (Value) new Variant(API.typedValueToValue(outputIdAndValue.getValue())));
			}
			outputsValue[i] = dict.toValue().getValue();
			i++;
		}
		return Type.LIST_OF_DICTIONARY.valueOf(outputsValue);
	}
}
