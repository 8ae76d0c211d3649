// Stand-in for the platform's named typed value: a rule parameter's name and type.
package com.torneno.suiteapi.type;

public class NamedTypedValue {
  private String name;
  private Long instanceType;
  private Object value;

  public NamedTypedValue() {
  }

  public NamedTypedValue(String name, Long instanceType) {
    this.name = name;
    this.instanceType = instanceType;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  public void setInstanceType(Long instanceType) {
    this.instanceType = instanceType;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
