// Stand-in for the platform's generated CDT wrapper of DecisionRuleInput: one input cell of a rule. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionRuleInputConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.DecisionOperatorConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleInputConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class DecisionRuleInput extends CdtWrapper {
  public DecisionRuleInput(TypeService typeService) {
    super(DecisionRuleInputConstants.QNAME, DecisionRuleInputConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionRuleInput(TypedValue typedValue, TypeService typeService) {
    super(DecisionRuleInputConstants.QNAME, DecisionRuleInputConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public Integer getId() {
    return getInteger(0);
  }

  public void setId(Integer id) {
    setInteger(0, id);
  }

  public Integer getDecisionInputId() {
    return getInteger(1);
  }

  public void setDecisionInputId(Integer decisionInputId) {
    setInteger(1, decisionInputId);
  }

  public DecisionOperator getOperator() {
    return getRecord(2, DecisionOperatorConstants.QNAME, tv -> new DecisionOperator(tv, typeService));
  }

  public void setOperator(DecisionOperator operator) {
    setRecord(2, operator);
  }
}
