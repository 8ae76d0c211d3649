// Stand-in for the platform's generated constants of the DecisionRuleOutput decision type: its QName and field list,
// registered as a record type when the class loads.
package com.torneno.core.expr.portable.cdt;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class DecisionRuleOutputConstants {
  private static final String NAMESPACE = Type.SYSTEM_NAMESPACE;
  public static final QName QNAME = new QName(NAMESPACE, "DecisionRuleOutput");
  public static final String[] FIELD_NAMES = {"id", "decisionOutputId", "value"};
  public static final QName[] FIELD_TYPES = {
      Type.INTEGER.getQName(),
      Type.INTEGER.getQName(),
      Type.VARIANT.getQName()};

  static {
    Type.registerRecord(QNAME, FIELD_NAMES, FIELD_TYPES);
  }

  private DecisionRuleOutputConstants() {}
}
