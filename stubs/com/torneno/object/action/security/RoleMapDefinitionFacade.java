// Stand-in for the platform's role map as the object framework passes it: for each role, users (by username) and
// groups (by id).
package com.torneno.object.action.security;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RoleMapDefinitionFacade {
  private final Map<String, Set<String>> users = new LinkedHashMap<>();
  private final Map<String, Set<Long>> groups = new LinkedHashMap<>();

  public RoleMapDefinitionFacade addUser(String role, String username) {
    users.computeIfAbsent(role, r -> new LinkedHashSet<>()).add(username);
    return this;
  }

  public RoleMapDefinitionFacade addGroup(String role, Long groupId) {
    groups.computeIfAbsent(role, r -> new LinkedHashSet<>()).add(groupId);
    return this;
  }

  public Set<String> getUsers(String role) {
    return users.getOrDefault(role, new LinkedHashSet<>());
  }

  public Set<Long> getGroups(String role) {
    return groups.getOrDefault(role, new LinkedHashSet<>());
  }

  public Set<String> getRoles() {
    Set<String> roles = new LinkedHashSet<>(users.keySet());
    roles.addAll(groups.keySet());
    return roles;
  }

  @Override
  public String toString() {
    return "RoleMap{users=" + users + ", groups=" + groups + "}";
  }
}
