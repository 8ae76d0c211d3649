// Stand-in for the platform's generated CDT wrapper of DecisionRule: one row (rule) of a decision. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionRuleConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.DecisionRuleConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleInputConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleOutputConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import java.util.List;

public class DecisionRule extends CdtWrapper {
  public DecisionRule(TypeService typeService) {
    super(DecisionRuleConstants.QNAME, DecisionRuleConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionRule(TypedValue typedValue, TypeService typeService) {
    super(DecisionRuleConstants.QNAME, DecisionRuleConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public Integer getId() {
    return getInteger(0);
  }

  public void setId(Integer id) {
    setInteger(0, id);
  }

  public List<DecisionRuleInput> getInputs() {
    return getRecordList(1, DecisionRuleInputConstants.QNAME, tv -> new DecisionRuleInput(tv, typeService));
  }

  public void setInputs(List<DecisionRuleInput> inputs) {
    setRecordList(1, inputs);
  }

  public List<DecisionRuleOutput> getOutputs() {
    return getRecordList(2, DecisionRuleOutputConstants.QNAME, tv -> new DecisionRuleOutput(tv, typeService));
  }

  public void setOutputs(List<DecisionRuleOutput> outputs) {
    setRecordList(2, outputs);
  }

  public void setAnnotation(String annotation) {
    put(3, annotation);
  }

  /** A live list of rules over a TypedValue holding a list of DecisionRule. */
  public static List<DecisionRule> listOf(TypedValue list, TypeService typeService) {
    return listOf(list, DecisionRuleConstants.QNAME, tv -> new DecisionRule(tv, typeService));
  }
}
