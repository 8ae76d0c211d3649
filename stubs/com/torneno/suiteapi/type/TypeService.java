// Stand-in for the platform's type service: looks data types up in the shared type registry.
package com.torneno.suiteapi.type;

import com.torneno.core.expr.portable.Type;

public class TypeService {
  public Type<?> getType(Long typeId) {
    return Type.getType(typeId);
  }
}
