// Stand-in for the platform's content role map: for each role, the users (by user uuid) and groups (by id) holding it.
package com.torneno.suiteapi.content;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ContentRoleMap {
  public static final String ROLE_ADMINISTRATOR = "administrator";
  public static final String ROLE_EDITOR = "editor";
  public static final String ROLE_VIEWER = "viewer";

  private final Map<String, Set<String>> users = new LinkedHashMap<>();
  private final Map<String, Set<Long>> groups = new LinkedHashMap<>();

  public ContentRoleMap() {
  }

  public void addUser(String role, String userUuid) {
    users.computeIfAbsent(role, r -> new LinkedHashSet<>()).add(userUuid);
  }

  public void addGroup(String role, Long groupId) {
    groups.computeIfAbsent(role, r -> new LinkedHashSet<>()).add(groupId);
  }

  public Set<String> getUsers(String role) {
    return users.getOrDefault(role, new LinkedHashSet<>());
  }

  public Set<Long> getGroups(String role) {
    return groups.getOrDefault(role, new LinkedHashSet<>());
  }

  /** Every role that has at least one user or group. */
  public Set<String> getRoles() {
    Set<String> roles = new LinkedHashSet<>(users.keySet());
    roles.addAll(groups.keySet());
    return roles;
  }

  /** Adds all entries of another role map to this one. */
  public void addAll(ContentRoleMap other) {
    other.users.forEach((role, names) -> names.forEach(n -> addUser(role, n)));
    other.groups.forEach((role, ids) -> ids.forEach(g -> addGroup(role, g)));
  }

  public ContentRoleMap copy() {
    ContentRoleMap copy = new ContentRoleMap();
    copy.addAll(this);
    return copy;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ContentRoleMap && users.equals(((ContentRoleMap) o).users)
        && groups.equals(((ContentRoleMap) o).groups);
  }

  @Override
  public int hashCode() {
    return users.hashCode() * 31 + groups.hashCode();
  }

  @Override
  public String toString() {
    return "ContentRoleMap{users=" + users + ", groups=" + groups + "}";
  }
}
