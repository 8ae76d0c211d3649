// Stand-in for the platform's writer of user-or-group and document-or-folder values: writes each item as
// the reference call of its own kind (see LiteralObjectReferenceConverter) and casts the whole back to
// the union type, fn!cast('type!{ns}UserOrGroup', ...) (a list: its list type over {...}).
package com.torneno.ix.converters;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.ExpressionWriter;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.suiteapi.personalization.UserService;

import java.util.StringJoiner;

public class LiteralUnionObjectReferenceConverter implements ExpressionWriter {

  private final LiteralObjectReferenceConverter itemWriter;

  public LiteralUnionObjectReferenceConverter(BinderFacade binderFacade, UserService userService) {
    this.itemWriter = new LiteralObjectReferenceConverter(binderFacade, userService);
  }

  @Override
  public String write(Value<?> value, AppianScriptContext context) {
    Type<?> type = value.getType();
    String typeLiteral = LiteralObjectReferenceConverter.typeLiteral(type);
    Object held = value.getValue();
    if (!type.isListType()) {
      return "fn!cast(" + typeLiteral + ", " + writeItem(held, context) + ")";
    }
    if (held == null) {
      return "fn!cast(" + typeLiteral + ", null)";
    }
    StringJoiner list = new StringJoiner(", ", "{", "}");
    for (Object item : (Object[]) held) {
      list.add(writeItem(item, context));
    }
    return "fn!cast(" + typeLiteral + ", " + list + ")";
  }

  // An item is a Variant (a Value) wrapping a user, group, document or folder value.
  private String writeItem(Object item, AppianScriptContext context) {
    if (item == null) {
      return "null";
    }
    Value<?> inner = (Value<?>) item;
    if (inner.isNull()) {
      return "null";
    }
    return itemWriter.writeItem(inner.getType(), inner.getValue(), context);
  }
}
