// Stand-in for the platform's query filter: a field name, an operator and a literal TypedValue.
package com.torneno.common.query;

import com.torneno.suiteapi.type.TypedValue;

import java.util.Objects;

public final class Filter {
  public static final String EQ = "=";

  private final String field;
  private final String operator;
  private final TypedValue value;

  public Filter(String field, String operator, TypedValue value) {
    this.field = field;
    this.operator = operator;
    this.value = value;
  }

  public String getField() {
    return field;
  }

  public String getOperator() {
    return operator;
  }

  public TypedValue getValue() {
    return value;
  }

  /** Whether a row's value of the field passes this (equality) filter; numbers compare by value. */
  public boolean matches(Object actual) {
    Object expected = value == null ? null : value.getValue();
    return expected instanceof Number && actual instanceof Number
        ? ((Number) expected).longValue() == ((Number) actual).longValue()
        : Objects.equals(expected, actual);
  }

  @Override
  public String toString() {
    return field + " " + operator + " " + (value == null ? null : value.getValue());
  }
}
