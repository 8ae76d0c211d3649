// Stand-in for the platform's portable record: a value of a record (CDT) type, its fields in type order.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;

import java.util.Arrays;

@SuppressWarnings("rawtypes")
public class Record implements FieldAddressable {
  private final Type type;
  private final Object[] fieldValues;

  public Record(Type type, Object[] fieldValues) {
    this.type = type;
    this.fieldValues = fieldValues;
  }

  public Type getType() {
    return type;
  }

  /** The field values in the type's field order (portable forms); the array itself, not a copy. */
  public Object[] getFieldValues() {
    return fieldValues;
  }

  @Override
  public Object getAtKey(String key) {
    int index = type.getFieldIndex(key);
    return index < 0 || index >= fieldValues.length ? null : fieldValues[index];
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Record && type.equals(((Record) o).type) && Arrays.deepEquals(fieldValues, ((Record) o).fieldValues);
  }

  @Override
  public int hashCode() {
    return type.hashCode() * 31 + Arrays.deepHashCode(fieldValues);
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder(type.getTypeName()).append('(');
    String[] names = type.getFieldNames();
    for (int i = 0; i < fieldValues.length; i++) {
      Object field = fieldValues[i];
      text.append(i == 0 ? "" : ", ").append(i < names.length ? names[i] : "" + i).append(": ")
          .append(field instanceof Object[] ? Arrays.deepToString((Object[]) field) : String.valueOf(field));
    }
    return text.append(')').toString();
  }
}
