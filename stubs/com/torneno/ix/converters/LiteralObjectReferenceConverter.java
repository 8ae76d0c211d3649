// Stand-in for the platform's writer of user, group, document, folder and process model values: writes
// each object as a reference call sys!reference("<kind>", "<uuid>") (a list as {...}) that ReferenceFunction
// reads back; users by username when the script context attribute "write_user_refs_as_usernames" is TRUE.
package com.torneno.ix.converters;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.ExpressionWriter;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.type.AppianTypeLong;

import java.util.StringJoiner;

public class LiteralObjectReferenceConverter implements ExpressionWriter {

  private final BinderFacade binderFacade;
  private final UserService userService;

  public LiteralObjectReferenceConverter(BinderFacade binderFacade, UserService userService) {
    this.binderFacade = binderFacade;
    this.userService = userService;
  }

  @Override
  public String write(Value<?> value, AppianScriptContext context) {
    Type<?> type = value.getType();
    if (!type.isListType()) {
      return writeItem(type, value.getValue(), context);
    }
    Object[] items = (Object[]) value.getValue();
    if (items == null || items.length == 0) {
      // keeps the list type, which a bare {} would lose
      return "fn!cast(" + typeLiteral(type) + ", " + (items == null ? "null" : "{}") + ")";
    }
    StringJoiner list = new StringJoiner(", ", "{", "}");
    for (Object item : items) {
      list.add(writeItem(type.typeOf(), item, context));
    }
    return list.toString();
  }

  /**
   * Writes one object of a scalar reference type. An id that matches no known object (such as the
   * missing-reference id) is written as a number key, which ReferenceFunction gives back unchanged; a
   * username that matches no known user is written by its username.
   */
  String writeItem(Type<?> type, Object item, AppianScriptContext context) {
    if (item == null || "".equals(item)) {
      return "fn!cast(" + typeLiteral(type) + ", null)";
    }
    String kind = kindOf(type.getTypeId());
    if ("user".equals(kind)) {
      String username = (String) item;
      String uuid = userService.getUuidByUsername(username);
      boolean asUsernames = Boolean.TRUE.equals(context.getAttribute("write_user_refs_as_usernames"));
      return reference(kind, quote(asUsernames || uuid == null ? username : uuid));
    }
    Long id = ((Number) item).longValue();
    String uuid = binderFacade.getUuidById(kind, id);
    return reference(kind, uuid == null ? String.valueOf(id) : quote(uuid));
  }

  static String kindOf(Long typeId) {
    if (AppianTypeLong.USERNAME.equals(typeId)) {
      return "user";
    } else if (AppianTypeLong.GROUP.equals(typeId)) {
      return "group";
    } else if (AppianTypeLong.DOCUMENT.equals(typeId)) {
      return "document";
    } else if (AppianTypeLong.FOLDER.equals(typeId)) {
      return "folder";
    } else if (AppianTypeLong.PROCESS_MODEL.equals(typeId)) {
      return "processModel";
    }
    throw new IllegalArgumentException("Type " + typeId + " is not a reference type");
  }

  /** The type literal 'type!{ns}Name', with ?list for a list type. */
  static String typeLiteral(Type<?> type) {
    return "'type!" + (type.isListType() ? type.typeOf().getQNameAsString() + "?list" : type.getQNameAsString()) + "'";
  }

  private static String reference(String kind, String key) {
    return "sys!reference(\"" + kind + "\", " + key + ")";
  }

  private static String quote(String text) {
    return "\"" + text.replace("\"", "\"\"") + "\"";
  }
}
