/*
 * Holds an immutable snapshot of aggregate decision metrics, together with the builder that
 * computes it. DecisionStatsBuilder receives one DecisionDefinition at a time through addDecision,
 * which updates running totals, maxima and per-decision counters. build() then turns these into
 * averages and a new DecisionStats. Counts named decisionsWith or decisionsUsing count decisions,
 * not rules, inputs or outputs: a single decision adds at most one to each of them.
 */
package com.torneno.decisiondesigner.monitoring;

import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionType;
import com.torneno.decisiondesigner.functions.IsAppianObjectOutputTypeFunction;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;

public final class DecisionStats {
  /**
   * The fields are boxed, but build always passes computed primitives, so none of them is null in
   * an instance made by the builder. The averages are doubles, and every other field is a count or
   * a maximum.
   */
  private final Double averageNumberOfRules;
  private final Integer maxNumberOfRules;
  private final Double averageNumberOfInputs;
  private final Integer maxNumberOfInputs;
  private final Double averageNumberOfOutputs;
  private final Integer maxNumberOfOutputs;
  private final Integer decisionsWithLowNumberOfRules;
  private final Integer decisionsWithMediumNumberOfRules;
  private final Integer decisionsWithLargeNumberOfRules;
  private final Integer decisionsUsingListOfValuesInputs;
  private final Integer decisionsUsingListOfValuesOutputs;
  private final Integer decisionsUsingAppianObjectOutputs;
  private final Integer decisionsUsingBetweenExclusiveOperator;
  private final Integer uniqueHpDecisions;
  private final Integer ruleOrderHpDecisions;
  private final Integer firstHpDecisions;

  /**
   * Private, so instances come only from DecisionStatsBuilder.build(). The arguments are
   * positional, and many share a type, so swapping two of them would still compile; the argument
   * order must match the parameter list exactly.
   */
  private DecisionStats(Double averageNumberOfRules, Integer maxNumberOfRules, Double averageNumberOfInputs,
      Integer maxNumberOfInputs, Double averageNumberOfOutputs, Integer maxNumberOfOutputs,
      Integer decisionsWithLowNumberOfRules, Integer decisionsWithMediumNumberOfRules,
      Integer decisionsWithLargeNumberOfRules, Integer decisionsUsingListOfValuesInputs,
      Integer decisionsUsingListOfValuesOutputs, Integer decisionsUsingAppianObjectOutputs,
      Integer decisionsUsingBetweenExclusiveOperator, Integer uniqueHpDecisions, Integer ruleOrderHpDecisions,
      Integer firstHpDecisions) {
    this.averageNumberOfRules = averageNumberOfRules;
    this.maxNumberOfRules = maxNumberOfRules;
    this.averageNumberOfInputs = averageNumberOfInputs;
    this.maxNumberOfInputs = maxNumberOfInputs;
    this.averageNumberOfOutputs = averageNumberOfOutputs;
    this.maxNumberOfOutputs = maxNumberOfOutputs;
    this.decisionsWithLowNumberOfRules = decisionsWithLowNumberOfRules;
    this.decisionsWithMediumNumberOfRules = decisionsWithMediumNumberOfRules;
    this.decisionsWithLargeNumberOfRules = decisionsWithLargeNumberOfRules;
    this.decisionsUsingListOfValuesInputs = decisionsUsingListOfValuesInputs;
    this.decisionsUsingListOfValuesOutputs = decisionsUsingListOfValuesOutputs;
    this.decisionsUsingAppianObjectOutputs = decisionsUsingAppianObjectOutputs;
    this.decisionsUsingBetweenExclusiveOperator = decisionsUsingBetweenExclusiveOperator;
    this.uniqueHpDecisions = uniqueHpDecisions;
    this.ruleOrderHpDecisions = ruleOrderHpDecisions;
    this.firstHpDecisions = firstHpDecisions;
  }

  public Double getAverageNumberOfRules() {
    return averageNumberOfRules;
  }

  public Integer getMaxNumberOfRules() {
    return maxNumberOfRules;
  }

  public Double getAverageNumberOfInputs() {
    return averageNumberOfInputs;
  }

  public Integer getMaxNumberOfInputs() {
    return maxNumberOfInputs;
  }

  public Double getAverageNumberOfOutputs() {
    return averageNumberOfOutputs;
  }

  public Integer getMaxNumberOfOutputs() {
    return maxNumberOfOutputs;
  }

  public Integer getDecisionsWithLowNumberOfRules() {
    return decisionsWithLowNumberOfRules;
  }

  public Integer getDecisionsWithMediumNumberOfRules() {
    return decisionsWithMediumNumberOfRules;
  }

  public Integer getDecisionsWithLargeNumberOfRules() {
    return decisionsWithLargeNumberOfRules;
  }

  public Integer getDecisionsUsingListOfValuesInputs() {
    return decisionsUsingListOfValuesInputs;
  }

  public Integer getDecisionsUsingListOfValuesOutputs() {
    return decisionsUsingListOfValuesOutputs;
  }

  public Integer getDecisionsUsingAppianObjectOutputs() {
    return decisionsUsingAppianObjectOutputs;
  }

  public Integer getDecisionsUsingBetweenExclusiveOperator() {
    return decisionsUsingBetweenExclusiveOperator;
  }

  public Integer getUniqueHpDecisions() {
    return uniqueHpDecisions;
  }

  public Integer getRuleOrderHpDecisions() {
    return ruleOrderHpDecisions;
  }

  public Integer getFirstHpDecisions() {
    return firstHpDecisions;
  }

  @Override
  public String toString() {
    // Includes every field, so a new field has to be added here as well as to the constructor and
    // the builder.
    return "DecisionStats [averageNumberOfRules=" + averageNumberOfRules + ", maxNumberOfRules=" + maxNumberOfRules
        + ", averageNumberOfInputs=" + averageNumberOfInputs + ", maxNumberOfInputs=" + maxNumberOfInputs
        + ", averageNumberOfOutputs=" + averageNumberOfOutputs + ", maxNumberOfOutputs=" + maxNumberOfOutputs
        + ", decisionsWithLowNumberOfRules=" + decisionsWithLowNumberOfRules + ", decisionsWithMediumNumberOfRules="
        + decisionsWithMediumNumberOfRules + ", decisionsWithLargeNumberOfRules=" + decisionsWithLargeNumberOfRules
        + ", decisionsUsingListOfValuesInputs=" + decisionsUsingListOfValuesInputs
        + ", decisionsUsingListOfValuesOutputs=" + decisionsUsingListOfValuesOutputs
        + ", decisionsUsingAppianObjectOutputs=" + decisionsUsingAppianObjectOutputs
        + ", decisionsUsingBetweenExclusiveOperator=" + decisionsUsingBetweenExclusiveOperator + ", uniqueHpDecisions="
        + uniqueHpDecisions + ", ruleOrderHpDecisions=" + ruleOrderHpDecisions + ", firstHpDecisions="
        + firstHpDecisions + "]";
  }

  /**
   * Mutable accumulator: each addDecision call folds one decision into the fields below. build
   * reads these fields without resetting them, so calling build again after more decisions gives
   * figures that cover all decisions added so far.
   */
  public static class DecisionStatsBuilder {
    /**
     * The totals are long, so summing list sizes over many decisions stays clear of int overflow.
     * The maxima stay int because each one is a single list size.
     */
    private long totalNumberOfInputs = 0;
    private long totalNumberOfOutputs = 0;
    private long totalNumberOfRules = 0;
    /**
     * The maxima start at 0, so they stay 0 when no decision is added, and a decision with empty
     * lists never raises them.
     */
    private int maxNumberOfRules = 0;
    private int maxNumberOfInputs = 0;
    private int maxNumberOfOutputs = 0;
    private int decisionsWithLowNumberOfRules = 0;
    private int decisionsWithMediumNumberOfRules = 0;
    private int decisionsWithLargeNumberOfRules = 0;
    private int decisionsUsingListOfValuesInputs = 0;
    private int decisionsUsingListOfValuesOutputs = 0;
    private int decisionsUsingAppianObjectOutputs = 0;
    private int decisionsUsingBetweenExclusiveOperator = 0;

    private int uniqueHpDecisions = 0;
    private int ruleOrderHpDecisions = 0;
    private int firstHpDecisions = 0;
    /**
     * Divisor for the three averages. It counts every added decision, including ones whose hit
     * policy matches none of the counted cases.
     */
    private int numberOfDecisions = 0;

    public static DecisionStatsBuilder builder() {
      return new DecisionStatsBuilder();
    }

    /**
     * Applies each update to the same decision. The steps touch separate fields, so their order
     * does not change the result. Returns this for chaining.
     */
    public DecisionStatsBuilder addDecision(DecisionDefinition decision) {
      numberOfDecisions++;

      updateNumberOfInputsOutputs(decision);
      updateNumberOfRules(decision);
      updateInputListOfValues(decision);
      updateBetweenOperatorCount(decision);
      updateAppianOutputsAndOutputListOfValues(decision);
      updateHitPolicyCounters(decision);

      return this;
    }

    /**
     * Adds the sizes of the input and output lists to the totals and raises each maximum when this
     * decision exceeds it.
     */
    private void updateNumberOfInputsOutputs(DecisionDefinition decision) {
      int numberOfInputs = decision.getInputs().size();
      totalNumberOfInputs += numberOfInputs;
      if (numberOfInputs > maxNumberOfInputs) {
        maxNumberOfInputs = numberOfInputs;
      }
      int numberOfOutputs = decision.getOutputs().size();
      totalNumberOfOutputs += numberOfOutputs;
      if (numberOfOutputs > maxNumberOfOutputs) {
        maxNumberOfOutputs = numberOfOutputs;
      }
    }

    private void updateNumberOfRules(DecisionDefinition decision) {
      int numberOfRules = decision.getRules().size();
      totalNumberOfRules += numberOfRules;
      if (numberOfRules > maxNumberOfRules) {
        maxNumberOfRules = numberOfRules;
      }
      // Buckets are 25 or fewer rules, 26 to 50, and above 50, matching the DecisionMetrics
      // labels. For example, 0 and 25 rules count as low, 26 and 50 as medium, and 51 as large;
      // each decision lands in exactly one bucket.
      if (numberOfRules <= 25) {
        decisionsWithLowNumberOfRules++;
      }
      else if (numberOfRules <= 50) {
        decisionsWithMediumNumberOfRules++;
      }
      else {
        decisionsWithLargeNumberOfRules++;
      }
    }

    /**
     * Counts the decision once if any input has the LOOKUP restriction. The break stops at the
     * first match, so three lookup inputs still add only one.
     */
    private void updateInputListOfValues(DecisionDefinition decision) {
      for (DecisionInput input : decision.getInputs()) {
        if (input.getRestrictionType() == DecisionInputRestrictionType.LOOKUP) {
          decisionsUsingListOfValuesInputs++;
          break;
        }
      }
    }

    /**
     * Scans every input condition of every rule. The return leaves on the first BETWEEN_EXCLUSIVE
     * operator, so a decision adds one no matter how many conditions use it, and zero if none do.
     */
    private void updateBetweenOperatorCount(DecisionDefinition decision) {
      for (DecisionRule rule : decision.getRules()) {
        for (DecisionRuleInput ruleInput : rule.getInputs()) {
          if (ruleInput.getOperator().getOperator() == DecisionOperatorType.BETWEEN_EXCLUSIVE) {
            decisionsUsingBetweenExclusiveOperator++;
            return; // Only count once
          }
        }
      }
    }

    /**
     * Tracks two independent per-decision flags in one pass over the outputs: a LOOKUP
     * restriction, and a type id that isObjectOutputType accepts. Each flag guards its counter, so
     * each counter rises at most once per decision. The loop stops early once both flags are set,
     * and if nothing matches, both counters stay unchanged. Example: outputs [lookup text, object
     * type, lookup object type] add one to each counter, and the loop stops at the second output.
     */
    private void updateAppianOutputsAndOutputListOfValues(DecisionDefinition decision) {
      boolean foundLookup = false;
      boolean foundAppianObject = false;

      for (DecisionOutput output : decision.getOutputs()) {
        if (!foundLookup && output.getRestrictionType() == DecisionOutputRestrictionType.LOOKUP) {
          decisionsUsingListOfValuesOutputs++;
          foundLookup = true;
        }

        if (!foundAppianObject && IsAppianObjectOutputTypeFunction.isObjectOutputType(output.getType().getTypeId())) {
          decisionsUsingAppianObjectOutputs++;
          foundAppianObject = true;
        }

        if (foundAppianObject && foundLookup) {
          return; // Only count once for the entire decision
        }
      }
    }

    /**
     * Only UNIQUE, FIRST and RULE_ORDER are counted. Any other hit policy matches no case and
     * changes nothing, so the three counters can sum to less than numberOfDecisions.
     */
    private void updateHitPolicyCounters(DecisionDefinition decision) {
      switch (decision.getHitPolicy()) {
        case UNIQUE:
          uniqueHpDecisions++;
          break;
        case FIRST:
          firstHpDecisions++;
          break;
        case RULE_ORDER:
          ruleOrderHpDecisions++;
          break;
      }
    }

    /**
     * Each average divides a long total by numberOfDecisions as a double. The guard keeps all
     * three averages at 0 when no decision was added, which avoids a NaN from 0/0. Example: rule
     * counts of 10, 30 and 60 give a total of 100, an average of 33.33..., a maximum of 60, and
     * one decision in each size bucket.
     */
    public DecisionStats build() {
      double averageNumberOfInputs = 0;
      double averageNumberOfOutputs = 0;
      double averageNumberOfRules = 0;
      if (numberOfDecisions > 0) {
        averageNumberOfInputs = (double)totalNumberOfInputs / numberOfDecisions;
        averageNumberOfOutputs = (double)totalNumberOfOutputs / numberOfDecisions;
        averageNumberOfRules = (double)totalNumberOfRules / numberOfDecisions;
      }

      // The arguments follow the constructor's order, which puts averageNumberOfRules first and
      // differs from the order of the builder's fields.
      return new DecisionStats(averageNumberOfRules, maxNumberOfRules, averageNumberOfInputs,
          maxNumberOfInputs, averageNumberOfOutputs, maxNumberOfOutputs, decisionsWithLowNumberOfRules,
          decisionsWithMediumNumberOfRules, decisionsWithLargeNumberOfRules, decisionsUsingListOfValuesInputs,
          decisionsUsingListOfValuesOutputs, decisionsUsingAppianObjectOutputs, decisionsUsingBetweenExclusiveOperator,
          uniqueHpDecisions, ruleOrderHpDecisions, firstHpDecisions);
    }
  }
}
