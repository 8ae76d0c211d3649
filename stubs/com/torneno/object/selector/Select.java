// Stand-in for the platform's object selector: one object property and the values it may take, read from a
// label/value record (label: the property name, value: the list of allowed values).
package com.torneno.object.selector;

import com.torneno.core.data.FieldAddressable;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Select {
  private final String property;
  private final List<Object> allowedValues;

  private Select(String property, List<Object> allowedValues) {
    this.property = property;
    this.allowedValues = Collections.unmodifiableList(allowedValues);
  }

  /** One Select per record given. */
  public static List<Select> getSelector(FieldAddressable[] records) {
    List<Select> selects = new ArrayList<>();
    for (FieldAddressable record : records) {
      String property = (String) record.getAtKey("label");
      List<Object> allowed = new ArrayList<>();
      Object values = record.getAtKey("value");
      if (values instanceof Value[]) {
        for (Value v : (Value[]) values) {
          allowed.add(v.getValue());
        }
      }
      selects.add(new Select(property, allowed));
    }
    return selects;
  }

  public String getProperty() {
    return property;
  }

  public List<Object> getAllowedValues() {
    return allowedValues;
  }

  /** Whether a row whose property has this value is selected. */
  public boolean matches(Object propertyValue) {
    return allowedValues.contains(propertyValue);
  }
}
