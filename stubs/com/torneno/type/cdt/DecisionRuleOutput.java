// Stand-in for the platform's generated CDT wrapper of DecisionRuleOutput: one output cell of a rule (or a default output). Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionRuleOutputConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.DecisionRuleOutputConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class DecisionRuleOutput extends CdtWrapper {
  public DecisionRuleOutput(TypeService typeService) {
    super(DecisionRuleOutputConstants.QNAME, DecisionRuleOutputConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionRuleOutput(TypedValue typedValue, TypeService typeService) {
    super(DecisionRuleOutputConstants.QNAME, DecisionRuleOutputConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public Integer getId() {
    return getInteger(0);
  }

  public void setId(Integer id) {
    setInteger(0, id);
  }

  public Integer getDecisionOutputId() {
    return getInteger(1);
  }

  public void setDecisionOutputId(Integer decisionOutputId) {
    setInteger(1, decisionOutputId);
  }

  public TypedValue getValue() {
    return getVariant(2);
  }

  public void setValue(TypedValue value) {
    put(2, value);
  }

  public Integer getId_Nullable() {
    return getInteger(0);
  }

  public Integer getDecisionOutputId_Nullable() {
    return getInteger(1);
  }
}
