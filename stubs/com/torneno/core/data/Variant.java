// Stand-in for the platform's variant: a value of any type wrapped where a list or field takes any type.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Variant extends Value<Object> {
  private final Value inner;

  public Variant(Value inner) {
    super((Type) inner.getType(), inner.getValue());
    this.inner = inner;
  }

  public Value getInner() {
    return inner;
  }
}
