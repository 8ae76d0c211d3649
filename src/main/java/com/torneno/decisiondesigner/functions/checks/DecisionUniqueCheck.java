/*
 * Finds groups of rules that overlap on every input. For one input it sweeps the sorted bounds,
 * and at each upper bound it takes the set of rules still open. It then checks only that set
 * against the next input by recursion. A set still holding two or more rules after the last input
 * is copied into the shared overlapping list. isTableUnique stops at the first such group, while
 * the public checkForUniqueness collects them all.
 */
package com.torneno.decisiondesigner.functions.checks;

import com.torneno.core.expr.portable.Type;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DecisionUniqueCheck {

  /**
   * Unlike the completeness check, STRING inputs are supported here.
   */
  private static List<Type> allowedTypes = Arrays.asList(Type.INTEGER, Type.DOUBLE, Type.BOOLEAN,
      Type.STRING, Type.DATE);

  BoundUtilities boundUtilities;

  public DecisionUniqueCheck(BoundUtilities boundUtilities) {
    this.boundUtilities = boundUtilities;
  }

  public boolean isTableUnique(DecisionDefinition table) {
    List<List<DecisionRule>> overlappingRules = new ArrayList<List<DecisionRule>>();
    checkForUniqueness(table.getRules(), table.getInputs(), 0, overlappingRules, true);
    return overlappingRules.isEmpty();
  }

  public void checkForUniqueness(Collection<DecisionRule> rules, List<DecisionInput> inputs, List<List<DecisionRule>> overlapping) {
    checkForUniqueness(rules, inputs, 0, overlapping, false);
  }

  /*
   * Recursively narrows the rules overlapping on the current input and checks them against the
   * next input. Rules still overlapping after the last input are recorded as overlapping.
   */
  private void checkForUniqueness(Collection<DecisionRule> rules, List<DecisionInput> inputs, int inputIndex, List<List<DecisionRule>> overlapping, boolean endOnFirstOverlap) {

    // Zero or one rule cannot overlap, which also ends recursion on sets that have narrowed down.
    if (rules.size() <= 1) {
      return;
    }

    if (inputIndex >= inputs.size()) {
      // The copy matters because the caller keeps changing its open set after this call returns.
      overlapping.add(new ArrayList<DecisionRule>(rules));
      return;
    }

    DecisionInput input = inputs.get(inputIndex);

    // An input of an unsupported type ends this branch, so the current group is neither narrowed
    // further nor reported.
    if (!allowedTypes.contains(input.getType())) {
      return;
    }

    List<Bound> bounds = boundUtilities.buildAndSortBounds(rules, input, boundUtilities.getTypeHelper(input));
    //Combine similar/overlapping bounds to reduce unique bounds that we handle
    bounds = boundUtilities.combineExactBounds(bounds);

    Set<DecisionRule> currentLookingAt = new HashSet<DecisionRule>();

    for(Bound bound: bounds) {
      if (bound.isLower()) {
        currentLookingAt.addAll(bound.getRules());
        continue;
      }

      //upper bound
      if (!overlapping.stream().anyMatch(list -> list.containsAll(currentLookingAt))) {
        checkForUniqueness(currentLookingAt, inputs, inputIndex + 1, overlapping, endOnFirstOverlap);
        if (endOnFirstOverlap && !overlapping.isEmpty()) {
          return;
        }
      }

      // Closing rules are removed only after recursing, so the set checked at an upper bound still
      // includes the rules that close there.
      currentLookingAt.removeAll(bound.getRules());
    }
  }
}
