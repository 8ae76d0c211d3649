// Stand-in for the platform's generated CDT wrapper of DecisionDefinition: the decision table definition. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionDefinitionConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.DecisionDefinitionConstants;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.core.expr.portable.cdt.DecisionInputConstants;
import com.torneno.core.expr.portable.cdt.DecisionOutputConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleOutputConstants;
import com.torneno.core.expr.portable.cdt.RuleDefinitionConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import java.util.List;

public class DecisionDefinition extends CdtWrapper {
  public DecisionDefinition(TypeService typeService) {
    super(DecisionDefinitionConstants.QNAME, DecisionDefinitionConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionDefinition(TypedValue typedValue, TypeService typeService) {
    super(DecisionDefinitionConstants.QNAME, DecisionDefinitionConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public DecisionHitPolicy getHitPolicy() {
    return getEnum(0, DecisionHitPolicy.class);
  }

  public void setHitPolicy(DecisionHitPolicy hitPolicy) {
    setEnum(0, hitPolicy);
  }

  public Boolean isIsUnique() {
    return getBoolean(1);
  }

  public void setIsUnique(Boolean isUnique) {
    setBoolean(1, isUnique);
  }

  public List<DecisionInput> getInputs() {
    return getRecordList(2, DecisionInputConstants.QNAME, tv -> new DecisionInput(tv, typeService));
  }

  public void setInputs(List<DecisionInput> inputs) {
    setRecordList(2, inputs);
  }

  public List<DecisionOutput> getOutputs() {
    return getRecordList(3, DecisionOutputConstants.QNAME, tv -> new DecisionOutput(tv, typeService));
  }

  public void setOutputs(List<DecisionOutput> outputs) {
    setRecordList(3, outputs);
  }

  public List<DecisionRule> getRules() {
    return getRecordList(4, DecisionRuleConstants.QNAME, tv -> new DecisionRule(tv, typeService));
  }

  public void setRules(List<DecisionRule> rules) {
    setRecordList(4, rules);
  }

  public List<DecisionRuleOutput> getDefaultOutputs() {
    return getRecordList(5, DecisionRuleOutputConstants.QNAME, tv -> new DecisionRuleOutput(tv, typeService));
  }

  public void setDefaultOutputs(List<DecisionRuleOutput> defaultOutputs) {
    setRecordList(5, defaultOutputs);
  }

  public void setDefaultAnnotation(String defaultAnnotation) {
    put(6, defaultAnnotation);
  }

  public RuleDefinition getRuleDefinition() {
    return getRecord(7, RuleDefinitionConstants.QNAME, tv -> new RuleDefinition(tv, typeService));
  }

  public void setRuleDefinition(RuleDefinition ruleDefinition) {
    setRecord(7, ruleDefinition);
  }
}
