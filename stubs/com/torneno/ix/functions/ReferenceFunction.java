// Stand-in for the platform's reference function sys!reference("<kind>", key): gives back the value of the
// referenced user (its username), group, document, folder or process model (its id), looked up by uuid
// (users by username when the context attribute "user_refs_are_usernames" is TRUE). A number key is an id
// written for an object that was not known when written; it is given back unchanged.
package com.torneno.ix.functions;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.suiteapi.personalization.UserService;

public class ReferenceFunction extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "reference");
  /**
   * Bound to a dictionary whose "java.lang.Integer" entry is the id to give for a reference that matches
   * no object; unbound, such a reference is an error.
   */
  public static final Id BINDING_ALLOW_MISSING_REFERENCES = new Id(Domain.SYS, "reference_allowMissingReferences");
  /**
   * Bound (TRUE) when referenced ids should follow the uuid. References here are read by uuid, so the id
   * given back is always the current one.
   */
  public static final Id UPDATE_REFERENCED_ID = new Id(Domain.SYS, "reference_updateReferencedId");

  private final BinderFacade binderFacade;
  private final UserService userService;

  public ReferenceFunction(BinderFacade binderFacade, UserService userService) {
    this.binderFacade = binderFacade;
    this.userService = userService;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) throws ScriptException {
    check(args, 2, 2);
    String kind = (String) args[0].getValue();
    Object key = args[1].getValue();
    if ("user".equals(kind)) {
      String userKey = (String) key;
      String username;
      if (Boolean.TRUE.equals(context.getAttribute("user_refs_are_usernames"))) {
        username = userService.getUuidByUsername(userKey) == null ? null : userKey;
      } else {
        username = userService.getUsernameByUuid(userKey);
      }
      if (username == null) {
        // users have no id: an unknown user keeps its key, when missing references are allowed
        missingReferenceId(context, kind, key);
        username = userKey;
      }
      return Type.USERNAME.valueOf(username);
    }
    Type type = typeOf(kind);
    Long id;
    if (key instanceof Number) {
      id = ((Number) key).longValue();
    } else {
      id = binderFacade.getIdByUuid(kind, (String) key);
      if (id == null) {
        id = missingReferenceId(context, kind, key);
      }
    }
    return type.valueOf(id);
  }

  private static Long missingReferenceId(AppianScriptContext context, String kind, Object key) throws ScriptException {
    Value binding = context.getBindings().get(BINDING_ALLOW_MISSING_REFERENCES);
    if (binding == null) {
      throw new ScriptException("No " + kind + " found for reference \"" + key + "\"");
    }
    Value id = (Value) ((Dictionary) binding.getValue()).get(Integer.class.getCanonicalName());
    return ((Number) id.getValue()).longValue();
  }

  private static Type typeOf(String kind) throws ScriptException {
    switch (kind) {
      case "group":
        return Type.GROUP;
      case "document":
        return Type.DOCUMENT;
      case "folder":
        return Type.FOLDER;
      case "processModel":
        return Type.PROCESS_MODEL;
      default:
        throw new ScriptException("Unknown reference kind \"" + kind + "\"");
    }
  }
}
