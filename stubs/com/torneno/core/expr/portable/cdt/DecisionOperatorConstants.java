// Stand-in for the platform's generated constants of the DecisionOperator decision type: its QName and field list,
// registered as a record type when the class loads.
package com.torneno.core.expr.portable.cdt;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class DecisionOperatorConstants {
  private static final String NAMESPACE = Type.SYSTEM_NAMESPACE;
  public static final QName QNAME = new QName(NAMESPACE, "DecisionOperator");
  public static final String[] FIELD_NAMES = {"operator", "value1", "value2"};
  public static final QName[] FIELD_TYPES = {
      new QName(NAMESPACE, "DecisionOperatorType"),
      Type.VARIANT.getQName(),
      Type.VARIANT.getQName()};

  static {
    Type.registerRecord(QNAME, FIELD_NAMES, FIELD_TYPES);
  }

  private DecisionOperatorConstants() {}
}
