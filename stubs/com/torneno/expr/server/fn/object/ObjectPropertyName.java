// Stand-in for the platform's names of object properties, as used for parameters and query fields.
package com.torneno.expr.server.fn.object;

public enum ObjectPropertyName {
  ID("id"),
  UUID("uuid"),
  NAME("name"),
  DESCRIPTION("description"),
  PARENT("parent"),
  TYPE("type"),
  VERSION_NUMBER("versionNumber");

  private final String parameterName;

  ObjectPropertyName(String parameterName) {
    this.parameterName = parameterName;
  }

  public String getParameterName() {
    return parameterName;
  }
}
