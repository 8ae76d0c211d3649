// Stand-in for the platform's contract of a rule-object service (C: the stored content class, D: the rule's
// definition CDT), as the decision service implements it.
package com.torneno.rules;

import com.torneno.content.CloneOverrideFields;
import com.torneno.core.expr.portable.Type;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.object.action.delete.DeleteResult;
import com.torneno.object.action.security.RoleMapDefinitionFacade;
import com.torneno.object.action.security.RoleMapResult;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.type.TypedValue;

import java.util.List;
import java.util.Set;

public interface RuleService<C, D> {
  Type<Integer> getIdentifierType();

  Long clone(D definition) throws AppianObjectActionException;

  CloneOverrideFields getOverrideFields(D definition);

  D createEmptyRuleDefinition();

  Long saveCdt(D definition) throws AppianObjectActionException;

  D getCdt(String uuid) throws AppianObjectActionException;

  D getCdt(String uuid, Long version) throws AppianObjectActionException;

  C getContent(String uuid, Long version);

  C getContent(Long id);

  DeleteResult delete(TypedValue id);

  List<DeleteResult> delete(List<TypedValue> ids);

  void setFreeformRuleFields(C content, D definition);

  void setRuleDefinitionFields(D definition, C content, C latestVersion);

  void setRoleMap(TypedValue identifier, RoleMapDefinitionFacade roleMap)
      throws InsufficientPrivilegesException, InvalidContentException, InvalidUserException;

  RoleMapResult getRoleMaps(Set<TypedValue> identifiers);
}
