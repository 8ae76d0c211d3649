// Stand-in for the platform's generated constants of the DecisionDefinition decision type: its QName and field list,
// registered as a record type when the class loads.
package com.torneno.core.expr.portable.cdt;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class DecisionDefinitionConstants {
  private static final String NAMESPACE = Type.SYSTEM_NAMESPACE;
  public static final QName QNAME = new QName(NAMESPACE, "DecisionDefinition");
  public static final String[] FIELD_NAMES = {"hitPolicy", "isUnique", "inputs", "outputs", "rules", "defaultOutputs", "defaultAnnotation", "ruleDefinition"};
  public static final QName[] FIELD_TYPES = {
      new QName(NAMESPACE, "DecisionHitPolicy"),
      Type.BOOLEAN.getQName(),
      Type.listQName(DecisionInputConstants.QNAME),
      Type.listQName(DecisionOutputConstants.QNAME),
      Type.listQName(DecisionRuleConstants.QNAME),
      Type.listQName(DecisionRuleOutputConstants.QNAME),
      Type.STRING.getQName(),
      RuleDefinitionConstants.QNAME};

  static {
    Type.registerRecord(QNAME, FIELD_NAMES, FIELD_TYPES);
  }

  private DecisionDefinitionConstants() {}
}
