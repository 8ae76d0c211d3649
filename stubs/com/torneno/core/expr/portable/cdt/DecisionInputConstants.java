// Stand-in for the platform's generated constants of the DecisionInput decision type: its QName and field list,
// registered as a record type when the class loads.
package com.torneno.core.expr.portable.cdt;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class DecisionInputConstants {
  private static final String NAMESPACE = Type.SYSTEM_NAMESPACE;
  public static final QName QNAME = new QName(NAMESPACE, "DecisionInput");
  public static final String[] FIELD_NAMES = {"id", "name", "type", "description", "restrictionType", "restriction"};
  public static final QName[] FIELD_TYPES = {
      Type.INTEGER.getQName(),
      Type.STRING.getQName(),
      Type.TYPE.getQName(),
      Type.STRING.getQName(),
      new QName(NAMESPACE, "DecisionInputRestrictionType"),
      Type.VARIANT.getQName()};

  static {
    Type.registerRecord(QNAME, FIELD_NAMES, FIELD_TYPES);
  }

  private DecisionInputConstants() {}
}
