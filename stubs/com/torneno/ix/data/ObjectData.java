// Stand-in for the platform's import/export object record: kind, id, uuid, type id, data and role map of one object.
package com.torneno.ix.data;

import com.torneno.ix.Type;

public class ObjectData<H, I, U, D, R> {
  private final Type<H> type;
  private final I id;
  private final U uuid;
  private final Long typeId;
  private final D data;
  private final R roleMap;

  public ObjectData(Type<H> type, I id, U uuid, Long typeId, D data, R roleMap) {
    this.type = type;
    this.id = id;
    this.uuid = uuid;
    this.typeId = typeId;
    this.data = data;
    this.roleMap = roleMap;
  }

  public Type<H> getType() {
    return type;
  }

  public I getId() {
    return id;
  }

  public U getUuid() {
    return uuid;
  }

  public Long getTypeId() {
    return typeId;
  }

  public D getData() {
    return data;
  }

  public R getRoleMap() {
    return roleMap;
  }
}
