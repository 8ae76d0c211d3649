/*
 * Maps each decision input id to the type id of that input's declared type. It is built once from
 * the definition's inputs, and hit calculation reads it by id.
 */
package com.torneno.decisiondesigner.execution;

import com.torneno.type.cdt.DecisionInput;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * Allows mapping from the id of a {@link DecisionInput} to the type id of that input
 */
public class DecisionInputToTypeId {
  private final Map<Integer, Long> decisionInputIdToTypeId;

  public DecisionInputToTypeId(Map<Integer, Long> decisionInputIdToTypeId) {
    this.decisionInputIdToTypeId = decisionInputIdToTypeId;
  }

  public DecisionInputToTypeId(List<DecisionInput> inputList) {
    this(Maps.<Integer, Long>newHashMapWithExpectedSize(inputList.size()));

    for(DecisionInput input : inputList) {
      decisionInputIdToTypeId.put(input.getId(), input.getType().getTypeId());
    }
  }

  /**
   * Returns null for an id that is not in the input list; if two inputs share an id, the type of
   * the last one listed wins.
   */
  public Long getTypeIdForInput(Integer inputId) {
    return decisionInputIdToTypeId.get(inputId);
  }
}
