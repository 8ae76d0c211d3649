// Stand-in for the platform's generated constants of the DecisionRuleInput decision type: its QName and field list,
// registered as a record type when the class loads.
package com.torneno.core.expr.portable.cdt;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class DecisionRuleInputConstants {
  private static final String NAMESPACE = Type.SYSTEM_NAMESPACE;
  public static final QName QNAME = new QName(NAMESPACE, "DecisionRuleInput");
  public static final String[] FIELD_NAMES = {"id", "decisionInputId", "operator"};
  public static final QName[] FIELD_TYPES = {
      Type.INTEGER.getQName(),
      Type.INTEGER.getQName(),
      DecisionOperatorConstants.QNAME};

  static {
    Type.registerRecord(QNAME, FIELD_NAMES, FIELD_TYPES);
  }

  private DecisionRuleInputConstants() {}
}
