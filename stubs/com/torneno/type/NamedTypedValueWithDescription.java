// Stand-in for the platform's rule parameter with a description.
package com.torneno.type;

import com.torneno.suiteapi.type.NamedTypedValue;

public class NamedTypedValueWithDescription extends NamedTypedValue {
  private String description;

  public NamedTypedValueWithDescription(String name, Long instanceType, String description) {
    super(name, instanceType);
    this.description = description;
  }

  public String getDescription() {
    return description;
  }
}
