// Stand-in for the platform's object-framework contract for object types with role maps.
package com.torneno.object.action.security;

import com.torneno.core.expr.portable.Value;
import com.torneno.object.exceptions.AppianObjectActionException;

import java.util.Collection;
import java.util.Set;

public interface ObjectSecuritySupport {
  RoleMapWriteResult setRoleMap(Collection<Value> identifiers, RoleMapDefinitionFacade roleMapDefinitionFacade)
      throws AppianObjectActionException;

  RoleMapResult getRoleMaps(Set<Value> identifiers);
}
