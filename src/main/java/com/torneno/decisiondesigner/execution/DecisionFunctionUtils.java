package com.torneno.decisiondesigner.execution;

import com.torneno.core.expr.fn.info.IsNullOrEmpty;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.DecisionCdtConstants;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionOperator;
import com.torneno.type.cdt.DecisionRuleOutput;
import com.torneno.type.util.TypedValues;

import java.util.List;

import org.apache.log4j.Logger;

public final class DecisionFunctionUtils {
  /**
   * The string type's null value; text equal to it is treated as null by isTypedValueNull.
   */
  private static final Object EMPTY_TEXT_VALUE = Type.STRING.nullValue().getValue();

  private DecisionFunctionUtils() {
  }

  /**
   * Treats a null container, a null value, the string null value and an empty array all as null.
   */
  public static boolean isTypedValueNull(TypedValue tv) {
    //do not assume tv was unwrapped already
    tv = TypedValues.unwrapTypedValue(tv);

    //Null Java or TypedValue container?
    if (tv == null) return true;

    Object value = tv.getValue();

    return value == null ||
        EMPTY_TEXT_VALUE.equals(value) ||
        (value instanceof Object[] && ((Object[]) value).length == 0);
  }

  private static TypedValue fixNulls(TypedValue tv, Long typeId) {
    if (isTypedValueNull(tv)) return new TypedValue(typeId, null);
    return tv;
  }

  /*
   * If tv and typeId don't match throw an exception
   * Also, fix and return all forms of NULL values
   */
  public static TypedValue validateAndFixType(TypedValue tv, Long typeId) {
    //do not assume tv was unwrapped already
    tv = TypedValues.unwrapTypedValue(tv);

    // Every null form is rebuilt as a TypedValue carrying the expected type id before the type
    // check.
    tv = fixNulls(tv, typeId);

    // Non-null values must match the type id exactly; no conversion is attempted.
    if (!tv.getInstanceType().equals(typeId)) {
      throw new DecisionRuntimeException(buildTypeExceptionMessage(tv, typeId));
    }
    return tv;
  }

  /**
   * Accepts a null tv, reported as "Java null"; otherwise the received part is the type name, a
   * dash and the value's text.
   */
  public static String buildTypeExceptionMessage(TypedValue tv, Long typeId) {
    String tvType = "Java null";

    if (tv != null) {
      tvType = Type.getType(tv.getTypeRef().getId()).getTypeName()
          + "-"
          + tv.toString();
    }

    return "Received an unexpected type"
        + " expected: "
        + Type.getType(typeId).getTypeName()
        + " received: "
        + tvType;
  }

  public static DecisionDefinition getDecisionDefinition(final Value<com.torneno.core.data.Record> decisionDefinitionValue, final TypeService typeService,
      final Logger logger) {
    // Both a null and a wrongly typed definition are logged before throwing, so the error reaches
    // the log even if the exception is caught.
    if (Value.isNull(decisionDefinitionValue)) {
      logger.error("Decision definition was null");
      throw new DecisionRuntimeException("Decision definition cannot be null");
    }

    final Type valueType = decisionDefinitionValue.getType();
    if (!DecisionCdtConstants.DECISION_DEFINITION_TYPE.equals(valueType)) {
      final String wrongTypeMsg = "Expected value to be of type " +
          DecisionCdtConstants.DECISION_DEFINITION_TYPE.getTypeName() +
          " but received type: " + valueType.getTypeName();
      logger.error(wrongTypeMsg);
      throw new DecisionRuntimeException(wrongTypeMsg);
    }
    return new DecisionDefinition(decisionDefinitionValue.toTypedValue(), typeService);
  }

  /**
   * Single-value operators require value1; a null, empty-text or empty-array value fails with a
   * checked exception.
   */
  public static void validateSingleValueOperator(final DecisionOperator op) throws DecisionExceptionWithInputAndRow {
    final TypedValue value = op.getValue1();
    if (isTypedValueNull(value)) {
      throw new DecisionExceptionWithInputAndRow(ErrorCode.DECISION_EXEC_RUNTIME_VALUE_REQUIRED);
    }
  }

  /**
   * List operators instead check value1 with isNullOrEmpty on the converted Value.
   */
  public static void validateListOperator(final DecisionOperator op) throws DecisionExceptionWithInputAndRow {
    if (IsNullOrEmpty.isNullOrEmpty(Value.fromTypedValue(op.getValue1()))) {
      throw new DecisionExceptionWithInputAndRow(ErrorCode.DECISION_EXEC_RUNTIME_VALUE_REQUIRED);
    }
  }

  /**
   * Compares two values ignoring case. Two nulls are equal and a null is less than any non-null value.
   *
   * @see TypedValues#compareToIgnoreCase(Value, Value)
   */
  private static int compareToIgnoreCase(final Value value1, final Value value2) {
    // The same reference, including both being null, short-circuits to equal.
    if (value1 == value2) {
      return 0;
    }
    final boolean value1IsNull = Value.isNull(value1);
    final boolean value2IsNull = Value.isNull(value2);
    if (value1IsNull && value2IsNull) {
      return 0;
    } else if (value1IsNull) {
      // we don't treat nulls to be an empty list on comparison to anything else so we must
      // call them less than anything else
      return -1;
    } else if (value2IsNull) {
      return 1;
    }
    return value1.compareToIgnoreCase(value2);
  }


  /**
   * Compares two typed values ignoring case, treating only nulls as null.
   *
   * @see DecisionFunctionUtils#compareToIgnoreCase(Value, Value)
   */
  public static int compareToIgnoreCase(final TypedValue value1, final TypedValue value2) {
    return compareToIgnoreCase(Value.fromTypedValue(value1), Value.fromTypedValue(value2));
  }


  /**
   * Returns false for an empty list; stops at the first output whose value is non-null.
   */
  public static boolean containsNonNullOutputValue(final List<DecisionRuleOutput> outputs) {
    for (DecisionRuleOutput output : outputs) {
      if (!isTypedValueNull(output.getValue())) {
        return true;
      }
    }
    return false;
  }
}
