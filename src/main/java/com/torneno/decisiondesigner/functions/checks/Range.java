/*
 * Pairs a lower and an upper Bound. It can build a gap range between the bound where coverage
 * ended and the bound where it resumes, adjusted for how the input's type helper renders ranges.
 */
package com.torneno.decisiondesigner.functions.checks;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;

import java.util.List;
import java.util.Optional;

public final class Range {

  private final Bound lower;
  private final Bound upper;

  private Range(Bound lower, Bound upper) {
    this.lower = lower;
    this.upper = upper;
  }

  public Bound getLower() {
    return lower;
  }

  public Bound getUpper() {
    return upper;
  }

  public List<String> toStringsFromHelper(TypeBoundsHelper helper, Session session) {
    return helper.rangeToStrings(this, session);
  }

  /**
   * A value is in range only when both bounds accept it.
   */
  public boolean isInRange(Value value) {
    return lower.valueWithinBound(value) && upper.valueWithinBound(value);
  }

  public static Range buildRange(Bound lower, Bound upper) {
    return new Range(lower, upper);
  }

  /**
   * DecisionCompleteCheck passes the upper bound that closed coverage as lower and the next
   * opening lower bound as upper.
   */
  public static Optional<Range> buildRangeWithinBounds(Bound lower, Bound upper,
      TypeBoundsHelper typeHelper) {
    Optional<Bound> optionalLower;
    Optional<Bound> optionalUpper;
    boolean handleMismatchedBounds = false;
    // When the helper does not allow exclusive range strings, Bound's increment and decrement
    // copies are used instead of plain boundary copies.
    if (!typeHelper.allowsExclusiveRangeStrings()) {
      optionalLower = Bound.copyAndIncrementAsLowerBoundary(lower, typeHelper);
    } else {
      // A mismatch in inclusiveness is only tracked in the exclusive branch.
      handleMismatchedBounds = lower.isInclusive() != upper.isInclusive();
      optionalLower = Bound.copyAsLowerBoundary(lower);
    }

    if (optionalLower.isPresent()) {
      Bound newLower = optionalLower.get();
      if (!typeHelper.allowsExclusiveRangeStrings()) {
        optionalUpper = Bound.copyAndDecrementAsUpperBoundary(upper, typeHelper);
      } else {
        optionalUpper = Bound.copyAsUpperBoundary(upper);
      }
      if (optionalUpper.isPresent()) {
        Bound newUpper = optionalUpper.get();

        // With mismatched inclusiveness, boundWithinBound replaces valueWithinBound when testing
        // the new lower value against the new upper bound. A failed test means the gap holds no
        // value, so no range is returned.
        if (handleMismatchedBounds) {
          if (!newUpper.boundWithinBound(newLower.getValue())) {
            return Optional.empty();
          }
        } else {
          if (!newUpper.valueWithinBound(newLower.getValue())) {
            return Optional.empty();
          }
        }
        return Optional.of(new Range(newLower, newUpper));
      }
    }
    return Optional.empty();
  }

}
