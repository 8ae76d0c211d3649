// Stand-in for the platform's contains() function: whether a list holds a value.
package com.torneno.core.expr.fn.set;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class Contains {
  private Contains() {
  }

  public static Boolean evalContainsCaseSensitive(Value list, Value item) {
    return contains(list, item, false);
  }

  public static Boolean evalContainsCaseInsensitive(Value list, Value item) {
    return contains(list, item, true);
  }

  private static Boolean contains(Value list, Value item, boolean ignoreCase) {
    Value plainList = list.dereference();
    Type itemType = plainList.getType().typeOf();
    Object raw = plainList.getValue();
    Object[] items = raw instanceof Object[] ? (Object[]) raw : new Object[] {raw};
    for (Object element : items) {
      Value candidate = element instanceof Value ? (Value) element : new Value(itemType, element);
      if (same(candidate, item, ignoreCase)) {
        return Boolean.TRUE;
      }
    }
    return Boolean.FALSE;
  }

  private static boolean same(Value candidate, Value item, boolean ignoreCase) {
    if (candidate.isNull() || Value.isNull(item)) {
      return candidate.isNull() && Value.isNull(item);
    }
    Object a = candidate.dereference().getValue();
    Object b = item.dereference().getValue();
    if (a instanceof String && b instanceof String) {
      return ignoreCase ? ((String) a).equalsIgnoreCase((String) b) : a.equals(b);
    }
    return candidate.compareToIgnoreCase(item) == 0;
  }
}
