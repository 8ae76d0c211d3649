// Stand-in for the platform's named typed value: a rule parameter's name and type.
package com.torneno.suiteapi.type;

public class NamedTypedValue extends TypedValue {
  private String name;

  public NamedTypedValue() {
  }

  public NamedTypedValue(String name, Long instanceType) {
    super(instanceType);
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
