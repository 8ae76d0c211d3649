// Stand-in for the platform's generated constants of the DecisionOutput decision type: its QName and field list,
// registered as a record type when the class loads.
package com.torneno.core.expr.portable.cdt;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class DecisionOutputConstants {
  private static final String NAMESPACE = Type.SYSTEM_NAMESPACE;
  public static final QName QNAME = new QName(NAMESPACE, "DecisionOutput");
  public static final String[] FIELD_NAMES = {"id", "name", "type", "returnListType", "restrictionType", "restriction"};
  public static final QName[] FIELD_TYPES = {
      Type.INTEGER.getQName(),
      Type.STRING.getQName(),
      Type.TYPE.getQName(),
      Type.BOOLEAN.getQName(),
      new QName(NAMESPACE, "DecisionOutputRestrictionType"),
      Type.VARIANT.getQName()};

  static {
    Type.registerRecord(QNAME, FIELD_NAMES, FIELD_TYPES);
  }

  private DecisionOutputConstants() {}
}
