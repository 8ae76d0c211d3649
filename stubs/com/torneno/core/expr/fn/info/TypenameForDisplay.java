// Stand-in for the platform's "type name for display" function: the localized display name of a type id.
package com.torneno.core.expr.fn.info;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;

public class TypenameForDisplay {

  public String op(Integer typeId, AppianScriptContext context) {
    return Type.getType(typeId.longValue()).getDatatype().getLocalizedName(context.getLocale());
  }
}
