package com.torneno.decisiondesigner.functions.checks;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

/**
 * Defines a Boundary in a Decision Table input range
 *
 */
public final class Bound implements Comparable<Bound> {
  /**
   * Bounds from the copy methods carry no rule. Min and Max bounds carry no value and no type
   * helper, so check isMin and isMax before using either.
   */
  private final boolean isLower; // lower == "start" of ascending ranges => left to right. false means its upper == "end" of ranges.
  private final Collection<DecisionRule> rules; // the Rules which contain this Boundary
  private final Value value; // the Value, can be Null
  private final boolean isMax; // unbounded maximum boundary, has no value
  private final boolean isMin; // unbounded minimum boundary, has no value
  private final boolean isInclusive; // if its inclusive, the boundary value itself is part of the range
  private final TypeBoundsHelper typeHelper; // Type Specific methods

  /**
   * Used only by the copy methods. The rule passed on is null, so the copy is tied to no rule.
   */
  private Bound(boolean isLower, Value value, boolean isInclusive, TypeBoundsHelper typeHelper) {
    this(isLower, null, value, isInclusive, typeHelper);
  }

  private Bound(boolean isLower, DecisionRule rule, Value value, boolean isInclusive, TypeBoundsHelper typeHelper) {
    this.isLower = isLower;
    this.rules = Sets.newHashSet(rule);
    this.value = value;
    this.isMax = false;
    this.isMin = false;
    this.isInclusive = isInclusive;
    this.typeHelper = typeHelper;
  }

  /**
   * Max is always an upper bound and Min always a lower bound. Both count as inclusive.
   */
  private Bound(DecisionRule rule, boolean isMax) {
    this.isLower = !isMax;
    this.rules = Sets.newHashSet(rule);
    this.value = null;
    this.isMax = isMax;
    this.isMin = !isMax;
    this.isInclusive = true;
    this.typeHelper = null;
  }

  public static Bound buildLowerValueBoundary(DecisionRule rule, Value value, TypeBoundsHelper typeHelper) {
    return new Bound(true, rule, value, true, typeHelper);
  }

  public static Bound buildLowerValueExclusiveBoundary(DecisionRule rule, Value value, TypeBoundsHelper typeHelper) {
    return new Bound(true, rule, value, false, typeHelper);
  }

  public static Bound buildUpperValueBoundary(DecisionRule rule, Value value, TypeBoundsHelper typeHelper) {
    return new Bound(false, rule, value, true, typeHelper);
  }

  public static Bound buildUpperValueExclusiveBoundary(DecisionRule rule, Value value, TypeBoundsHelper typeHelper) {
    return new Bound(false, rule, value, false, typeHelper);
  }

  public static Bound buildMaxBoundary(DecisionRule rule) {
    return new Bound(rule, true);
  }

  public static Bound buildMinBoundary(DecisionRule rule) {
    return new Bound(rule, false);
  }

  /**
   * Turns a bound into the lower bound of the range that starts at the same value. An upper bound
   * flips its inclusivity: "<= 5" becomes "> 5" and "< 5" becomes ">= 5". A lower bound keeps its
   * own. The result is always present.
   */
  public static Optional<Bound> copyAsLowerBoundary(Bound existingBound) {
    if (existingBound.isLower) {
      return Optional.of(new Bound(true, existingBound.value, existingBound.isInclusive, existingBound.typeHelper));
    }
    return Optional.of(new Bound(true, existingBound.value, !existingBound.isInclusive, existingBound.typeHelper));
  }

  /**
   * Builds an inclusive lower bound that starts just past this bound. For an integer type,
   * inclusive 5 gives ">= 6" and exclusive 5 gives ">= 5". The result is empty when 5 is already
   * the type maximum. The given helper does the check and the increment, but the copy keeps the
   * existing bound's helper.
   */
  public static Optional<Bound> copyAndIncrementAsLowerBoundary(Bound existingBound,
      TypeBoundsHelper typeHelper) {
    if (existingBound.isMin || existingBound.isMax) {
      throw new DecisionRuntimeException("Invalid Increment Boundary : " + existingBound);
    }
    if (!existingBound.isInclusive) { // exclusive bounds don't need increment to be an inclusive lower bound
      return Optional.of(new Bound(true, existingBound.value, true, existingBound.typeHelper));
    } else {
      if (!typeHelper.isMax(existingBound.value)) {
        return Optional.of(new Bound(true, typeHelper.increment(existingBound.value), true, existingBound.typeHelper));
      } else {
        return Optional.empty(); // Incrementing max yields an empty bound
      }
    }
  }

  /**
   * Mirror of copyAsLowerBoundary. A lower bound flips its inclusivity: ">= 5" becomes "< 5" and
   * "> 5" becomes "<= 5".
   */
  public static Optional<Bound> copyAsUpperBoundary(Bound existingBound) {
    if (!existingBound.isLower) {
      return Optional.of(new Bound(false, existingBound.value, existingBound.isInclusive, existingBound.typeHelper));
    }
    return Optional.of(new Bound(false, existingBound.value, !existingBound.isInclusive, existingBound.typeHelper));
  }

  /**
   * Mirror of copyAndIncrementAsLowerBoundary. For an integer type, inclusive 5 gives "<= 4". The
   * result is empty at the type minimum.
   */
  public static Optional<Bound> copyAndDecrementAsUpperBoundary(Bound existingBound,
      TypeBoundsHelper typeHelper) {
    if (existingBound.isMin || existingBound.isMax) {
      throw new DecisionRuntimeException("Invalid Decrement Boundary : " + existingBound);
    }
    if (!existingBound.isInclusive) { // exclusive bounds don't need decrement to be an inclusive upper bound
      return Optional.of(new Bound(false, existingBound.value, true, existingBound.typeHelper));
    } else {
      if (!typeHelper.isMin(existingBound.value)) {
        return Optional.of(new Bound(false, typeHelper.decrement(existingBound.value), true, existingBound.typeHelper));
      } else {
        return Optional.empty(); // Decrementing min yields an empty bound
      }
    }
  }

  public boolean isLower() {
    return this.isLower;
  }

  public boolean isInclusive() {
    return this.isInclusive;
  }

  public Collection<DecisionRule> getRules() {
    return this.rules;
  }

  /**
   * Changes the shared rule set in place. The rules take no part in equals, hashCode or compareTo.
   */
  public void addRules(Collection<DecisionRule> rules) {
    this.rules.addAll(rules);
  }

  public Value getValue() {
    return this.value;
  }

  public boolean isMin() {
    return this.isMin;
  }

  public boolean isMax() {
    return this.isMax;
  }

  /**
   * Ascending order: Min first, Max last, and a null value below every non-null value. Other
   * bounds compare by value, ignoring case, with ties at one value v ordered "< v", ">= v", "<=
   * v", "> v".
   */
  @Override
  public int compareTo(Bound o) {
    if (isMax || o.isMax) {
      return compareWithMax(o);
    }
    if (isMin || o.isMin) {
      return compareWithMin(o);
    }
    if (value.isNull() || o.value.isNull()) {
      return compareWithNull(o);
    }
    return compareValues(o);
  }

  private int compareWithMax(Bound o) {
    if (isMax) {
      if (o.isMax) {
        return 0;
      } else {
        return 1;
      }
    }
    if (o.isMax) {
      return -1;
    }
    throw new DecisionRuntimeException("This should be unreachable - Invalid Max state in comparison of bounds "
        + this + " : " + o);
  }

  private int compareWithMin(Bound o) {
    if (isMin) {
      if (o.isMin) {
        return 0;
      } else {
        return -1;
      }
    }
    if (o.isMin) {
      return 1;
    }
    throw new DecisionRuntimeException("This should be unreachable - Invalid Min state in comparison of bounds "
        + this + " : " + o);
  }

  private int compareWithNull(Bound o) {
    if (value.isNull()) {
      if (o.value.isNull()) {
        return compareEqualValues(o);
      } else { // Null sorts below everything else
        return -1;
      }
    }
    if (o.value.isNull()) {
      return 1;
    }
    throw new DecisionRuntimeException(
        "This should be unreachable - Invalid Null state in comparison of bounds " + this + " : " + o);
  }

  /**
   * When both bounds are exclusive and the type is discrete, "> 5" and "< 6" have nothing between
   * them. They are ordered as if both sat at one value, so "> 5" sorts after "< 6".
   */
  private int compareValues(Bound o) {
    final int valueCompare = value.compareToIgnoreCase(o.value);
    if (valueCompare == 0) {
      return compareEqualValues(o);
    }
    if (isInclusive() || o.isInclusive() || !typeHelper.canIncrement()) {
      return valueCompare;
    }
    if (isLower && !o.isLower && valueCompare < 0) {
      if (o.value.compareToIgnoreCase(typeHelper.increment(value)) == 0) {
        return compareEqualValues(o);
      }
    } else if (!isLower && o.isLower && valueCompare > 0) {
      if (o.value.compareToIgnoreCase(typeHelper.decrement(value)) == 0) {
        return compareEqualValues(o);
      }
    }
    return valueCompare;
  }

  /**
   * At equal values with both bounds inclusive, the lower bound sorts before the upper, so ">= v"
   * comes before "<= v".
   */
  private int compareEqualValues(Bound o) {
    if (isInclusive && o.isInclusive) {
      if (isLower) {
        if (o.isLower) {
          return 0;
        } else {
          return -1;
        }
      } else {
        if (o.isLower) {
          return 1;
        } else {
          return 0;
        }
      }
    }
    return compareHandleExclusive(o);
  }

  /**
   * "< v" sorts below every other bound at v, and "> v" sorts above every other bound at v.
   */
  private int compareHandleExclusive(Bound o) {
    if (!isInclusive) {
      if (isLower) {
        if (!o.isInclusive && o.isLower) {
          return 0;
        }
        return 1;
      } else {
        if (!o.isInclusive && !o.isLower) {
          return 0;
        }
        return -1;
      }
    }
    if (!o.isInclusive) {
      if (o.isLower) {
        return -1;
      }
      return 1;
    }
    throw new DecisionRuntimeException(
        "This should be unreachable - Invalid Exclusive state in comparison of bounds " + this + " : " + o);

  }

  /**
   * Equality follows compareTo, so bounds from different rules with the same value, direction and
   * inclusivity are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Bound) {
      return this.compareTo((Bound) obj) == 0;
    }
    return false;
  }

  /**
   * Is value within this bound
   *
   * @param givenValue input value to check if its contained within this Bound
   * @return true if its within this bound
   */
  public boolean valueWithinBound(Value givenValue) {
    // An unbounded end contains every value.
    if (isMin || isMax) {
      return true;
    }
    if (value.isNull()) { // then given must be null for match
      if (givenValue.isNull()) {
        return isInclusive; // Match if this bound is inclusive (ie Null is included in range)
      } else {
        return isLower; // if lower everything else is in range, if upper nothing else is in range
      }
    }
    // A negative result means the given value lies above this bound.
    final int comparison = value.compareToIgnoreCase(givenValue);
    if (comparison == 0) {
      return isInclusive; // if we equal bound value, then we're in iff inclusive
    }
    if (comparison < 0) { // this boundary is lower than input value
      return isLower; // it's a valid bound iff it's lower
    }
    return !isLower; // this boundary is higher than input value, valid iff it's upper
  }

  /**
   * Is the value of another bound strictly within this bound
   *
   * @param givenValue value of a bound to check against this Bound
   * @return true if it is within this bound, a bound at this bound's own value is not
   */
  public boolean boundWithinBound(Value givenValue) {
    // Same rules as valueWithinBound, except that a bound at this bound's own value never counts
    // as within.
    if (isMin || isMax) {
      return true;
    }
    if (value.isNull()) { // then given must be null for match
      if (givenValue.isNull()) {
        return isInclusive; // Match if this bound is inclusive (ie Null is included in range)
      } else {
        return isLower; // if lower everything else is in range, if upper nothing else is in range
      }
    }
    final int comparison = value.compareToIgnoreCase(givenValue);
    if (comparison == 0) {
      return false; // a bound at the same value is never within
    }
    if (comparison < 0) { // this boundary is lower than input value
      return isLower; // it's a valid bound iff it's lower
    }
    return !isLower; // this boundary is higher than input value, valid iff it's upper
  }

  @Override
  public int hashCode() {
    // Equal bounds can differ in the case of a text value, in direction and in inclusivity (see
    // compareValues), so only the Min and Max flags are hashed.
    return Objects.hash(isMax, isMin);
  }

  /**
   * Only value bounds can be rendered. Min and Max throw.
   */
  public String toStringFromHelper(TypeBoundsHelper helper, Session session) {
    if (isMin || isMax) {
      throw new DecisionRuntimeException("This should be unreachable - Min and Max Bound to string is unimplemented");
    }
    return helper.toString(value, session);
  }

}
