/*
 * Records, per rule id, the operators of the rule inputs that matched during one execution, and
 * turns that record into a dictionary value. Executors add a hit for each matching input and
 * remove a rule's entry as soon as one of its inputs misses.
 */
package com.torneno.decisiondesigner.execution;

import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentDictionary;
import com.torneno.type.cdt.DecisionOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DecisionExecutionHits {
  private static final String DEFAULT_HIT_KEY = "isDefault";

  /**
   * Keyed by rule id; a key exists only while operators added for that rule have not been cleared.
   */
  private final Map<Integer, List<DecisionOperator>> hitMap = new HashMap<>();

  public Map<Integer, List<DecisionOperator>> getHitMap() {
    return hitMap;
  }

  public void addHit(final Integer ruleId, final DecisionOperator decisionOperator) {
    if (!hitMap.containsKey(ruleId)) {
      hitMap.put(ruleId, new ArrayList<>());
    }
    hitMap.get(ruleId).add(decisionOperator);
  }

  public void clearHits(final Integer ruleId) {
    hitMap.remove(ruleId);
  }

  public Value<Dictionary> getAsValue() {
    final FluentDictionary dict = FluentDictionary.create();
    final Variant[] variants = new Variant[]{};
    // With no hits the dictionary holds only isDefault=true; otherwise each rule id, as text, maps
    // to an empty list of variants, e.g. a hit on rule 7 gives {"7": []}.
    if (hitMap.isEmpty()) {
      dict.put(DEFAULT_HIT_KEY, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
    } else {
      for (Map.Entry<Integer, List<DecisionOperator>> e : hitMap.entrySet()) {
        dict.put(String.valueOf(e.getKey()), Type.LIST_OF_VARIANT.valueOf(variants));
      }
    }
    return dict.toValue();
  }
}
