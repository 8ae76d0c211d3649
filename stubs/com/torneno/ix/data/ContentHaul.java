// Stand-in for the platform's import/export haul of one content object: its name, the object and the role map to apply.
package com.torneno.ix.data;

import com.torneno.suiteapi.content.ContentRoleMap;

public class ContentHaul {
  private String ixObjectName;
  private Object ixObject;
  private ContentRoleMap roleMap;

  public ContentHaul() {
  }

  public ContentHaul(ContentRoleMap roleMap) {
    this.roleMap = roleMap;
  }

  public String getIxObjectName() {
    return ixObjectName;
  }

  public void setIxObjectName(String ixObjectName) {
    this.ixObjectName = ixObjectName;
  }

  public Object getIxObject() {
    return ixObject;
  }

  public void setIxObject(Object ixObject) {
    this.ixObject = ixObject;
  }

  public ContentRoleMap getRoleMap() {
    return roleMap;
  }

  public void setRoleMap(ContentRoleMap roleMap) {
    this.roleMap = roleMap;
  }
}
