// Stand-in for the platform's portable value: a Type and the value in its portable Java form.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Arrays;
import java.util.Objects;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Value<T> implements Comparable<Value> {
  public static final Value<Boolean> TRUE = Type.BOOLEAN.valueOf(Boolean.TRUE);
  public static final Value<Boolean> FALSE = Type.BOOLEAN.valueOf(Boolean.FALSE);
  private final Type<T> type;
  private final T value;

  public Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  public static Value fromTypedValue(TypedValue tv) {
    if (tv == null) {
      return Type.VARIANT.nullValue();
    }
    Type type = Type.getType(tv.getInstanceType());
    return type.valueOf(tv.getValue());
  }

  public static boolean isNull(Value value) {
    return value == null || value.isNull();
  }

  public Type<T> getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  /** Null, the empty text, the integer/date null (Integer.MIN_VALUE), NaN, or a variant holding null. */
  public boolean isNull() {
    if (value == null) {
      return true;
    }
    if (value instanceof Value) {
      return ((Value) value).isNull();
    }
    return "".equals(value) || Integer.valueOf(Integer.MIN_VALUE).equals(value)
        || (value instanceof Double && ((Double) value).isNaN());
  }

  public int getLength() {
    if (value instanceof Object[]) {
      return ((Object[]) value).length;
    }
    return value == null ? 0 : 1;
  }

  public Object getElementAt(int index) {
    if (value instanceof Object[]) {
      return ((Object[]) value)[index];
    }
    if (index != 0) {
      throw new IndexOutOfBoundsException("Index " + index + " of a single value");
    }
    return value;
  }

  public TypedValue toTypedValue() {
    Value plain = dereference();
    return new TypedValue(plain.type.getTypeId(), plain.type.toApi(plain.value));
  }

  /** A variant's wrapped value; any other value is itself. */
  public Value dereference() {
    Value current = this;
    while (current instanceof Variant || (current.type.equals(Type.VARIANT) && current.value instanceof Value)) {
      current = current instanceof Variant ? ((Variant) current).getInner() : (Value) current.value;
    }
    return current;
  }

  public long longValue() {
    Object plain = dereference().value;
    if (plain == null) {
      return Integer.MIN_VALUE;
    }
    if (plain instanceof Type) {
      return ((Type) plain).getTypeId();
    }
    if (plain instanceof Boolean) {
      return ((Boolean) plain) ? 1 : 0;
    }
    if (plain instanceof String) {
      return Math.round(Double.parseDouble((String) plain));
    }
    return ((Number) plain).longValue();
  }

  public int intValue() {
    return (int) longValue();
  }

  public double doubleValue() {
    Object plain = dereference().value;
    return plain instanceof Number ? ((Number) plain).doubleValue() : longValue();
  }

  public boolean booleanValue() {
    Object plain = dereference().value;
    if (plain instanceof Boolean) {
      return (Boolean) plain;
    }
    if (plain instanceof String) {
      return Boolean.parseBoolean((String) plain);
    }
    return plain != null && longValue() != 0;
  }

  /** Orders nulls first, text without regard to case, numbers, dates and booleans by value. */
  public int compareToIgnoreCase(Value other) {
    Value left = dereference();
    Value right = other == null ? null : other.dereference();
    boolean leftNull = left.isNull();
    boolean rightNull = right == null || right.isNull();
    if (leftNull || rightNull) {
      return leftNull && rightNull ? 0 : leftNull ? -1 : 1;
    }
    Object a = left.value;
    Object b = right.value;
    if (a instanceof String && b instanceof String) {
      return ((String) a).compareToIgnoreCase((String) b);
    }
    if (a instanceof Number && b instanceof Number) {
      return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }
    if (a instanceof Comparable && a.getClass().equals(b.getClass())) {
      return ((Comparable) a).compareTo(b);
    }
    return left.toString().compareToIgnoreCase(right.toString());
  }

  @Override
  public int compareTo(Value other) {
    Value left = dereference();
    Value right = other.dereference();
    if (left.value instanceof String && right.value instanceof String) {
      int ignoringCase = ((String) left.value).compareToIgnoreCase((String) right.value);
      return ignoringCase != 0 ? ignoringCase : ((String) left.value).compareTo((String) right.value);
    }
    return compareToIgnoreCase(other);
  }

  public String toString(Session session) {
    return toString();
  }

  @Override
  public String toString() {
    Value plain = dereference();
    return plain.type.format(plain.value);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Value)) {
      return false;
    }
    Value left = dereference();
    Value right = ((Value) o).dereference();
    return left.type.equals(right.type) && Objects.deepEquals(left.value, right.value);
  }

  @Override
  public int hashCode() {
    Value plain = dereference();
    return plain.type.hashCode() * 31 + Arrays.deepHashCode(new Object[] {plain.value});
  }
}
