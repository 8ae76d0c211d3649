// Stand-in for the platform's map value: fixed text keys in order, each mapped to a value.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

@SuppressWarnings("rawtypes")
public class ImmutableDictionary extends Dictionary {
  public ImmutableDictionary(String[] keys, Value[] values) {
    super(keys, values);
  }

  public static Value<ImmutableDictionary> emptyValue() {
    return Type.MAP.valueOf(new ImmutableDictionary(new String[0], new Value[0]));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ImmutableDictionary && super.equals(o);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
