// Stand-in for the platform's list flattening: nested lists and variants become one list of their items.
package com.torneno.core.expr.portable;

import com.torneno.core.expr.portable.common.Session;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class Condense {
  private Condense() {
  }

  /** The items of all given values in order, as a list of their common type, or a list of variant if they differ. */
  public static Value flattenList(Value[] values, Session session) {
    List<Value> items = new ArrayList<>();
    for (Value value : values) {
      collect(value, items);
    }
    Type common = null;
    for (Value item : items) {
      Type itemType = item.getType();
      common = common == null || common.equals(itemType) ? itemType : Type.VARIANT;
    }
    if (common == null || common.equals(Type.VARIANT)) {
      return Type.LIST_OF_VARIANT.valueOf(items.toArray(new Value[0]));
    }
    Object[] array = common.newArray(items.size());
    for (int i = 0; i < array.length; i++) {
      array[i] = items.get(i).getValue();
    }
    return common.listOf().valueOf(array);
  }

  private static void collect(Value value, List<Value> items) {
    if (value == null) {
      return;
    }
    Value plain = value.dereference();
    if (plain.getType().isListType() && plain.getValue() instanceof Object[]) {
      Type itemType = plain.getType().typeOf();
      for (Object item : (Object[]) plain.getValue()) {
        collect(item instanceof Value ? (Value) item : new Value(itemType, item), items);
      }
    } else if (!plain.getType().isListType()) {
      items.add(value instanceof com.torneno.core.data.Variant ? value : plain);
    }
  }
}
