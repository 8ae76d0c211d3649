// Stand-in for the platform's reference to a user or group (or document or folder) in a union-typed value.
package com.torneno.suiteapi.common;

import java.util.Objects;

public class LocalObject {
  private final Long type;
  private final Long id;
  private final String stringId;

  public LocalObject(Long type, Long id, String stringId) {
    this.type = type;
    this.id = id;
    this.stringId = stringId;
  }

  /** The type id of the referenced object (a user, group, document or folder type). */
  public Long getType() {
    return type;
  }

  public Long getId() {
    return id;
  }

  /** A user's username; null for objects identified by id. */
  public String getStringId() {
    return stringId;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof LocalObject)) {
      return false;
    }
    LocalObject other = (LocalObject) o;
    return Objects.equals(type, other.type) && Objects.equals(id, other.id) && Objects.equals(stringId, other.stringId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, id, stringId);
  }

  @Override
  public String toString() {
    return stringId != null ? stringId : String.valueOf(id);
  }
}
