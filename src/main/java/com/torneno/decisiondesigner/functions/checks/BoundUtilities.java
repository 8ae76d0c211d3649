/*
 * Turns the rule cells of one decision-table input column into a sorted list of Bound objects. The
 * constructor indexes the injected type helpers by type id and the operator helpers by operator
 * type. buildAndSortBounds locates each rule's cell for the input and hands its operator to the
 * matching OperatorBoundHelper, which appends bounds to a shared list that is then sorted. A
 * caller can then pass that sorted list to combineExactBounds, which merges neighbouring equal
 * bounds so each remaining bound carries every rule that shares it.
 */
package com.torneno.decisiondesigner.functions.checks;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.functions.checks.operators.OperatorBoundHelper;
import com.torneno.decisiondesigner.functions.checks.type.AllowedValuesHelper;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionInputRestrictionLookup;
import com.torneno.type.cdt.DecisionOperator;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoundUtilities {
  /**
   * Keyed by TypeBoundsHelper.getTypeId(); if two helpers report the same id, the one later in the
   * constructor list replaces the earlier one.
   */
  private Map<Long, TypeBoundsHelper> typeIdToHelper = new HashMap<>();
  private Map<DecisionOperatorType, OperatorBoundHelper> opToBoundHelper = new HashMap<>();
  private final TypeService typeService;

  public BoundUtilities(List<TypeBoundsHelper> typeHelpers, List<OperatorBoundHelper> boundHelpers,
      TypeService typeService) {
    for (TypeBoundsHelper typeHelper : typeHelpers) {
      typeIdToHelper.put(typeHelper.getTypeId(), typeHelper);
    }
    for (OperatorBoundHelper helper : boundHelpers) {
      opToBoundHelper.put(helper.operatorType(), helper);
    }
    this.typeService = typeService;
  }

  /**
   * Every rule must have a cell for this input, otherwise the loop throws. Only the first matching
   * rule input of each rule is used.
   */
  public List<Bound> buildAndSortBounds(Collection<DecisionRule> rules,
      DecisionInput input, TypeBoundsHelper typeBoundsHelper) {
    final List<Bound> allBounds = new ArrayList<>();
    final Integer inputId = input.getId();
    for (DecisionRule rule : rules) {
      DecisionRuleInput foundRuleInput = null;
      for (DecisionRuleInput ruleInput : rule.getInputs()) {
        if (ruleInput.getDecisionInputId().equals(inputId)) {
          foundRuleInput = ruleInput;
          break;
        }
      }
      if (foundRuleInput == null) {
        throw new DecisionRuntimeException(
            "Unable to find Rule input for input " + input + " in rule " + rule);
      }
      addToBoundsList(foundRuleInput, rule, input, allBounds, typeBoundsHelper);
    }
    // Sorting uses Bound.compareTo: Min bounds come first, Max bounds last, and Null values sort
    // below every other value.
    Collections.sort(allBounds);
    return allBounds;
  }

  public TypeBoundsHelper getTypeHelper(DecisionInput input) {
    DecisionInputRestrictionType inputRestrictionType = input.getRestrictionType();
    // A LOOKUP restriction gets a fresh AllowedValuesHelper built from the input's restriction on
    // each call. Any other input uses the registered helper for its type id, which is null if none
    // was registered.
    if (inputRestrictionType == DecisionInputRestrictionType.LOOKUP) {
      DecisionInputRestrictionLookup restriction = new DecisionInputRestrictionLookup(input.getRestriction(),
          typeService);
      return new AllowedValuesHelper(restriction, input.getType().getTypeId());
    }
    return typeIdToHelper.get(input.getType().getTypeId());
  }

  /**
   * Only adjacent bounds are compared, so the input must already be sorted. On the first pass
   * prevBound is null and Bound.equals returns false. Example: three bounds that compare equal,
   * from rules A, B and C, leave one bound whose rule set holds A, B and C; the first bound's own
   * set is mutated.
   */
  public List<Bound> combineExactBounds(List<Bound> existingBounds) {
    Bound prevBound = null;
    final List<Bound> results = new ArrayList<>(existingBounds.size());
    for (Bound curBound : existingBounds) {
      if (curBound.equals(prevBound)) {
        prevBound.addRules(curBound.getRules());
      }
      else {
        results.add(curBound);
        prevBound = curBound;
      }
    }
    return results;
  }

  private void addToBoundsList(DecisionRuleInput ruleInput, final DecisionRule rule, DecisionInput input,
      final List<Bound> bounds, TypeBoundsHelper typeBoundsHelper) {
    final DecisionOperator operator = ruleInput.getOperator();
    final DecisionOperatorType operatorType = operator.getOperator();
    // Both operand values are converted whatever the operator, and the helper picks the ones it
    // needs.
    final Value value1 = Value.fromTypedValue(operator.getValue1());
    final Value value2 = Value.fromTypedValue(operator.getValue2());
    final OperatorBoundHelper helper = opToBoundHelper.get(operatorType);
    // An operator with no registered bound helper stops the whole build rather than being skipped.
    if (helper == null) {
      throw new DecisionRuntimeException("Unable to determine bounds during Unique Check for operator : "
          + operatorType.name());
    }
    helper.buildBounds(rule, bounds, value1, value2, typeBoundsHelper);
  }

}
