// Stand-in for the platform's generated CDT wrapper of DecisionExecutionInput: one input value passed to a decision execution. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionExecutionInputConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.DecisionExecutionInputConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import java.util.List;

public class DecisionExecutionInput extends CdtWrapper {
  public DecisionExecutionInput(TypeService typeService) {
    super(DecisionExecutionInputConstants.QNAME, DecisionExecutionInputConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionExecutionInput(TypedValue typedValue, TypeService typeService) {
    super(DecisionExecutionInputConstants.QNAME, DecisionExecutionInputConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public Integer getDecisionInputId() {
    return getInteger(0);
  }

  public void setDecisionInputId(Integer decisionInputId) {
    setInteger(0, decisionInputId);
  }

  public TypedValue getValue() {
    return getVariant(1);
  }

  public void setValue(TypedValue value) {
    put(1, value);
  }

  /** A live list over a TypedValue holding a list of DecisionExecutionInput. */
  public static List<DecisionExecutionInput> listOf(TypedValue list, TypeService typeService) {
    return listOf(list, DecisionExecutionInputConstants.QNAME, tv -> new DecisionExecutionInput(tv, typeService));
  }
}
