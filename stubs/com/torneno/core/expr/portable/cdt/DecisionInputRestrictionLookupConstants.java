// Stand-in for the platform's generated constants of the DecisionInputRestrictionLookup decision type: its QName and field list,
// registered as a record type when the class loads.
package com.torneno.core.expr.portable.cdt;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class DecisionInputRestrictionLookupConstants {
  private static final String NAMESPACE = Type.SYSTEM_NAMESPACE;
  public static final QName QNAME = new QName(NAMESPACE, "DecisionInputRestrictionLookup");
  public static final String[] FIELD_NAMES = {"allowedLabels", "allowedLabelsExpr", "allowedValues", "allowedValuesExpr"};
  public static final QName[] FIELD_TYPES = {
      Type.LIST_OF_STRING.getQName(),
      Type.STRING.getQName(),
      Type.LIST_OF_VARIANT.getQName(),
      Type.STRING.getQName()};

  static {
    Type.registerRecord(QNAME, FIELD_NAMES, FIELD_TYPES);
  }

  private DecisionInputRestrictionLookupConstants() {}
}
