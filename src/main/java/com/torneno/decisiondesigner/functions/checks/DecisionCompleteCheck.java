/*
 * Finds gaps in how a set of rules covers the values of one input. It sweeps the sorted, combined
 * bounds in order, tracking which rules are currently open. Each point where a lower bound starts
 * after every rule has closed becomes a missing range between the last valued upper bound and that
 * lower bound. It also reports an overall range from the first opening bound to the last valued or
 * max upper bound. Nothing is returned for unsupported types or when there are no bounds.
 */
package com.torneno.decisiondesigner.functions.checks;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class DecisionCompleteCheck {

  /**
   * Only these types are checked for completeness, unless the input's restriction type is LOOKUP.
   */
  private static List<Type> allowedTypes = Arrays.asList(Type.INTEGER, Type.DOUBLE,
      Type.BOOLEAN, Type.DATE);

  private BoundUtilities boundUtilities;

  public DecisionCompleteCheck(BoundUtilities boundUtilities) {
    this.boundUtilities = boundUtilities;
  }

  public TypeBoundsHelper getHelper(DecisionInput input) {
    return boundUtilities.getTypeHelper(input);
  }

  public Optional<OverallRangeAndMissingRanges> checkForCompleteness(Collection<DecisionRule> rules, DecisionInput input, TypeBoundsHelper typeHelper) {
    if (!allowedTypes.contains(input.getType())
        && input.getRestrictionType() != DecisionInputRestrictionType.LOOKUP) {
      return Optional.empty();
    }

    // The sweep below relies on the order given by buildAndSortBounds; combining exact bounds
    // afterwards only reduces how many entries it walks.
    List<Bound> bounds = boundUtilities.buildAndSortBounds(rules, input, typeHelper);

    //Combine similar/overlapping bounds to reduce unique bounds that we handle
    bounds = boundUtilities.combineExactBounds(bounds);

    List<Range> missingRanges = new ArrayList<Range>();
    // An input with no bounds yields an empty Optional, not a result with an empty gap list.
    if (bounds.isEmpty()) {
      return Optional.empty();
    }

    Bound minUserBound = bounds.get(0);
    Bound maxUserBound = null;

    Set<DecisionRule> currentLookingAt = new HashSet<DecisionRule>();
    Bound previousUpperBound = null;
    for(Bound bound: bounds) {
      if (bound.isLower()) {
        // A gap exists only when no rule is open and some valued upper bound has been seen.
        // buildRangeWithinBounds may still return nothing when no value fits between the two
        // bounds.
        if (previousUpperBound != null && currentLookingAt.isEmpty()) {
          Optional<Range> rangeOptional = Range.buildRangeWithinBounds(previousUpperBound, bound, typeHelper);
          if (rangeOptional.isPresent()) {
            missingRanges.add(rangeOptional.get());
          }
        } else if (previousUpperBound == null && currentLookingAt.isEmpty()) {
          // Until a valued upper bound appears, a lower bound that opens while nothing is open
          // replaces the starting bound of the overall range.
          minUserBound = bound;
        }
        // Rules are added after the gap test, so the test sees the state just before this bound
        // opens them.
        currentLookingAt.addAll(bound.getRules());
        continue;
      }
      // Else the bound is upper bound
      currentLookingAt.removeAll(bound.getRules());


      // Upper bounds with a null value that are not max leave both previousUpperBound and
      // maxUserBound unchanged, so gaps are measured from the last valued upper bound.
      if ((bound.getValue() != null && !bound.getValue().isNull()) || bound.isMax()) {
        maxUserBound = bound;
        previousUpperBound = bound;
      }
    }

    Optional<Range> optionalOverallRange;
    // minUserBound is set from the non-empty list, so in practice the overall range is absent only
    // when no upper bound had a value or was max.
    if (minUserBound != null && maxUserBound != null) {
      optionalOverallRange = Optional.of(Range.buildRange(minUserBound, maxUserBound));
    } else {
      optionalOverallRange = Optional.empty();
    }
    return Optional.of(new OverallRangeAndMissingRanges(optionalOverallRange, missingRanges));
  }

}
