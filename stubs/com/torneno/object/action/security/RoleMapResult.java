// Stand-in for the platform's result of reading role maps: each readable object's role map, and the identifiers
// that named no object or could not be read.
package com.torneno.object.action.security;

import com.torneno.suiteapi.type.TypedValue;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RoleMapResult {
  private final Map<TypedValue, RoleMapDefinitionFacade> roleMaps = new LinkedHashMap<>();
  private final Set<TypedValue> invalidIds = new LinkedHashSet<>();
  private final Set<TypedValue> insufficientPrivilegesIds = new LinkedHashSet<>();

  public void addRoleMap(TypedValue id, RoleMapDefinitionFacade roleMap) {
    roleMaps.put(id, roleMap);
  }

  public void addInvalidId(TypedValue id) {
    invalidIds.add(id);
  }

  public void addInsufficientPrivilegesId(TypedValue id) {
    insufficientPrivilegesIds.add(id);
  }

  public Map<TypedValue, RoleMapDefinitionFacade> getRoleMaps() {
    return roleMaps;
  }

  public Set<TypedValue> getInvalidIds() {
    return invalidIds;
  }

  public Set<TypedValue> getInsufficientPrivilegesIds() {
    return insufficientPrivilegesIds;
  }

  @Override
  public String toString() {
    return "RoleMapResult{roleMaps=" + roleMaps + ", invalid=" + invalidIds + ", insufficientPrivileges="
        + insufficientPrivilegesIds + "}";
  }
}
