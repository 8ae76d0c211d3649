// Stand-in for the platform's reference to a data type by id.
package com.torneno.suiteapi.type;

public class TypeRef {
  private final Long id;

  public TypeRef(Long id) {
    this.id = id;
  }

  public Long getId() {
    return id;
  }
}
