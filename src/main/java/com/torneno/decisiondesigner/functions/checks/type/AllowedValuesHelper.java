/*
 * Keeps a sorted list of permitted values for a restricted decision input and treats neighbouring
 * entries as the step for incrementing and decrementing. The constructor sorts the values with
 * their labels kept in step: nulls come first and the rest are compared case-insensitively. When
 * increment or decrement meets a value that is not in the list, updateRangeWithValue inserts it in
 * sorted order and records it as untracked, so the step can then be taken. Range strings are built
 * by walking the sorted list in valuesToStrings, which skips untracked values and takes labels
 * through getLabelAtIndex.
 */
package com.torneno.decisiondesigner.functions.checks.type;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.BoundUtilities;
import com.torneno.decisiondesigner.functions.checks.Range;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionInputRestrictionLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Bounds helper for Decision Inputs whose values are restricted to a specific set of allowed values.
 * 
 * The allowed values (and their labels, if any) are sorted and used as the pool of options that
 * incrementing, decrementing and range strings work on.
 */
public class AllowedValuesHelper implements TypeBoundsHelper {

  /**
   * Pairs a value with its label so the two move together when sorted.
   */
  private static final class ValueWithLabel {
    public final Value value;
    public final String label;

    private ValueWithLabel(Value value, String label) {
      this.value = value;
      this.label = label;
    }
  }
  /**
   * Sorted ascending with nulls first, and grows when unknown values are inserted; indexes line up
   * with labels, and positions past the end of labels fall back to the value's own text.
   */
  private final List<Value> allowedValues;
  private final List<String> labels;
  /**
   * Holds values added only to make a step possible; they still steer the range walk but are never
   * reported as range strings.
   */
  private final List<Value> untrackedValues;
  private final long typeId;
  private static final Logger LOG = Logger.getLogger(BoundUtilities.class);


  public AllowedValuesHelper(DecisionInputRestrictionLookup restriction, long typeId) {
    List<TypedValue> allowedValuesTv = restriction.getAllowedValues();
    List<String> labels = restriction.getAllowedLabels();
    List<Value> allowedValues = allowedValuesTv.stream().map( tv -> Value.fromTypedValue(tv)).collect(Collectors.toList());
    // With no labels the values are sorted alone; otherwise each value is first paired with its
    // label so the sort keeps them together.
    if(labels.isEmpty()) {
      // Null values sort first and the rest sort case-insensitively, as in the labelled branch.
      Collections.sort(allowedValues, (a,b) -> {
          if(a.isNull()) return b.isNull() ? 0 : -1;
          if(b.isNull()) return 1;
          return a.compareToIgnoreCase(b);
      });
    } else {
      // A count mismatch is only logged: surplus values take their own text as their label, and
      // surplus labels are dropped because the loop runs over the values.
      if(labels.size() != allowedValues.size()) {
        LOG.error("Mismatched Labels and Allowed Values when setting up Bounds");
      }
      List<ValueWithLabel> combinationToSort = new ArrayList<>();
      for(int i=0;i<allowedValues.size();i++) {
        if(labels.size() > i) {
          combinationToSort.add(new ValueWithLabel(allowedValues.get(i), labels.get(i)));
        } else {
          combinationToSort.add(new ValueWithLabel(allowedValues.get(i), allowedValues.get(i).toString()));
        }
      }
      Collections.sort(combinationToSort, (a,b) -> {
          if(a.value.isNull()) {
            if(b.value.isNull()) {
              return 0;
            }
            return -1;
          }
          if(b.value.isNull()) {
            return 1;
          }
          return a.value.compareToIgnoreCase(b.value);
      });
      // Both lists are rebuilt from the sorted pairs so that index i of labels belongs to index i
      // of allowedValues.
      allowedValues = new ArrayList<>();
      labels = new ArrayList<>();
      for(int i=0;i<combinationToSort.size();i++) {
        allowedValues.add(combinationToSort.get(i).value);
        labels.add(combinationToSort.get(i).label);
      }
    }
    this.allowedValues = allowedValues;
    this.labels = labels;
    this.typeId = typeId;
    this.untrackedValues = new ArrayList<>();
  }


  @Override
  public boolean isMax(Value value) {
    // Any value comparing at or above the last entry counts as the maximum; this needs at least
    // one allowed value.
    if(value.compareToIgnoreCase(allowedValues.get(allowedValues.size() - 1)) >= 0) {
      return true;
    }
    return false;
  }

  @Override
  public Value increment(Value value) {
    return doIncrement(value, true);
  }
  
  private Value doIncrement(Value value, boolean firstTime) {
    // A null value steps to the first sorted entry.
    if(value.isNull()) {
      return this.allowedValues.get(0);
    }
    // The loop stops one short of the end because the last entry has no successor, so incrementing
    // the largest value throws after the retry.
    for(int i=0;i<this.allowedValues.size()-1;i++) {
      if(value.compareToIgnoreCase(this.allowedValues.get(i)) == 0) {
        return this.allowedValues.get(i+1);
      }
    }
    // On the first miss the value is inserted into the list, so the retry finds it and returns its
    // neighbour; for example, with a, b, C, incrementing bb inserts it before C and then returns
    // C.
    if(firstTime) {
      updateRangeWithValue(value);
      return doIncrement(value, false);
    }
    throw new DecisionRuntimeException("Unable to increment allowed value "+value);
  }
  
  @Override
  public boolean canIncrement() {
    return true;
  }

  @Override
  public boolean isMin(Value value) {
    if(value.compareToIgnoreCase(allowedValues.get(0)) <= 0) {
      return true;
    }
    return false;
  }

  @Override
  public Value decrement(Value value) {
    return doDecrement(value, true);
  }
  
  private Value doDecrement(Value value, boolean firstTime) {
    // The loop starts at 1 because the first entry has no predecessor.
    for(int i=1;i<this.allowedValues.size();i++) {
      if(value.compareToIgnoreCase(this.allowedValues.get(i)) == 0) {
        return this.allowedValues.get(i-1);
      }
    }
    // As in doIncrement, an unknown value is inserted once and the search retried, and a second
    // miss throws.
    if(firstTime) {
      updateRangeWithValue(value);
      return doDecrement(value, false);
    }
    throw new DecisionRuntimeException("Unable to decrement allowed value "+value);
  }

  @Override
  public List<String> rangeToStrings(Range range, Session session) {
    Bound lower = range.getLower();
    Bound upper = range.getUpper();
    // When the lower bound reports isMin, the walk starts already inside the range, so entries are
    // taken from the start of the list.
    boolean withinRange = lower.isMin();
    Value lowerValue = lower.getValue();
    Value upperValue = upper.getValue();
    return valuesToStrings(session, withinRange, lowerValue, upperValue);
  }

  private List<String> valuesToStrings(Session session, boolean withinRange, Value lowerValue,
      Value upperValue) {
    List<String> rangeLabels = new ArrayList<>();
    boolean neverBeenInRange = true;
    for (int i = 0; i < allowedValues.size(); i++) {
      Value currentValue = allowedValues.get(i);
      int lowerComparison = currentValue.compareToIgnoreCase(lowerValue);
      // The walk enters the range at an entry equal to lower, or at the first entry above lower
      // when lower is not in the list; for example, with a, b, C, d, lower bb and upper C, it
      // enters at C, reports it and leaves, giving one label.
      if ((lowerComparison == 0) || (neverBeenInRange && lowerComparison > 0)) {
        withinRange = true;
        neverBeenInRange = false;
      }
      if (withinRange) {
        int upperComparison = currentValue.compareToIgnoreCase(upperValue);
        // The walk leaves the range right after reporting an entry equal to upper, or at the first
        // entry beyond it.
        if (upperComparison <= 0) {
          if(!untrackedValuesContainsIgnoreCase(currentValue)) {
            rangeLabels.add(getLabelAtIndex(i, session));
          }
          if (upperComparison == 0) {
            withinRange = false;
          }
        } else {
          withinRange = false;
        }
      }
    }
    return rangeLabels;
  }

  private boolean untrackedValuesContainsIgnoreCase(Value value) {
    for(Value untrackedValue : untrackedValues) {
      if(untrackedValue.compareToIgnoreCase(value) == 0) return true;
    }
    return false;
  }

  private String getLabelAtIndex(int index, Session session) {
    if(labels != null && labels.size() > index) {
      String label = labels.get(index);
      // An empty label, as inserted for untracked values, falls back to the value's
      // session-formatted text.
      if(label.length() > 0) {
        return labels.get(index);
      }
    }
    return allowedValues.get(index).toString(session);
  }

  @Override
  public String toString(Value value, Session session) {
    throw new UnsupportedOperationException("Allowed Values handles Strings differently, this shouldn't be used");
  }
        
  @SuppressWarnings("unchecked")
  @Override
  public List<String> getMinRangeString(Optional<Range> optionalDefinedRange, Session session) {
    if(allowedValues.isEmpty()) return Collections.EMPTY_LIST;

    Value minValue = allowedValues.get(0);
    if(optionalDefinedRange.isPresent()) {
      Range definedRange = optionalDefinedRange.get();
      Bound lower = definedRange.getLower();
      // Reports the allowed values below the defined lower bound; when the smallest value already
      // lies within that bound, the result is empty.
      if(!lower.valueWithinBound(minValue)) {
        Value minUserValue = lower.getValue();
        // An inclusive bound value is inside the range, so the end point moves back to the
        // previous allowed value; an exclusive bound value stays as the end point and is listed.
        if(lower.isInclusive()) {
          minUserValue = decrement(minUserValue);
        }
        return valuesToStrings(session, false, minValue, minUserValue);
      }
    } else {
      // Without a defined range, every allowed value is reported.
      Value maxValue = allowedValues.get(allowedValues.size() - 1);
      return valuesToStrings(session, false, minValue, maxValue);
    }
    return Collections.EMPTY_LIST;
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getMaxRangeString(Optional<Range> optionalDefinedRange, Session session) {
    if(allowedValues.isEmpty()) return Collections.EMPTY_LIST;

    if(optionalDefinedRange.isPresent()) {
      Range definedRange = optionalDefinedRange.get();
      Bound upper = definedRange.getUpper();
      Value maxValue = allowedValues.get(allowedValues.size() - 1);
      // Reports the allowed values above the defined upper bound; with no defined range, or when
      // the largest value lies within the bound, the result is empty.
      if(!upper.valueWithinBound(maxValue)) {
        Value maxUserValue = upper.getValue();
        // An inclusive bound steps forward to the next allowed value, so the bound value itself is
        // not listed.
        if(upper.isInclusive()) {
          maxUserValue = increment(maxUserValue);
        }
        return valuesToStrings(session, false, maxUserValue, maxValue);
      }
    } 
    return Collections.EMPTY_LIST;
  }

  @Override
  public long getTypeId() {
    return typeId;
  }


  @Override
  public boolean allowsExclusiveRangeStrings() {
    return false;
  }
  
  private void updateRangeWithValue(Value value) {
    // Null values and values already in the list leave it unchanged.
    if(value == null || value.isNull()) return;
    for(int i=0;i<this.allowedValues.size();i++){
      int comparison = value.compareToIgnoreCase(this.allowedValues.get(i));
      if(comparison == 0) return;
      // The value is inserted before the first larger entry; a blank label goes in at the same
      // index only while labels reach that index, and getLabelAtIndex treats blanks as missing.
      if(comparison < 0) {
        this.allowedValues.add(i, value);
        this.untrackedValues.add(value);
        if(this.labels != null && this.labels.size() > i) {
          this.labels.add(i, "");
        }
        return;
      }
    }
    // A value above every entry is appended without a label.
    this.allowedValues.add(value);
    this.untrackedValues.add(value);
  }
}
