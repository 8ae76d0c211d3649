// Stand-in for the platform's LabelValue system type: a record {label: Text, value: List of Variant},
// registered as a record type when the class loads.
package com.torneno.type.system;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class LabelValue {
  public static final QName QNAME = new QName(Type.SYSTEM_NAMESPACE, "LabelValue");

  static {
    Type.registerRecord(QNAME, new String[] {"label", "value"},
        new QName[] {Type.STRING.getQName(), Type.LIST_OF_VARIANT.getQName()});
  }

  private LabelValue() {}
}
