// Stand-in for the platform's decision content object: a versioned content whose definition is the decision's
// stored expression, with its rule parameters, hit policy and allowed-values metadata.
package com.torneno.rules.decisions;

import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.rules.decisions.inputs.DecisionInputMetadata;
import com.torneno.rules.decisions.inputs.DecisionInputMetadataList;
import com.torneno.rules.decisions.outputs.DecisionOutputMetadata;
import com.torneno.rules.decisions.outputs.DecisionOutputMetadataList;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.type.NamedTypedValue;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class Decision extends Content {
  /** Whether a hit policy can return more than one matching row. */
  public static final Map<DecisionHitPolicy, Boolean> IS_MULTIPLE_HIT_POLICY_MAP;

  static {
    Map<DecisionHitPolicy, Boolean> map = new EnumMap<>(DecisionHitPolicy.class);
    map.put(DecisionHitPolicy.UNIQUE, Boolean.FALSE);
    map.put(DecisionHitPolicy.FIRST, Boolean.FALSE);
    map.put(DecisionHitPolicy.RULE_ORDER, Boolean.TRUE);
    IS_MULTIPLE_HIT_POLICY_MAP = Collections.unmodifiableMap(map);
  }

  private String definition;
  private NamedTypedValue[] params;
  private DecisionHitPolicy hitPolicy;
  private DecisionInputMetadataList inputMetadataList;
  private DecisionOutputMetadataList outputMetadataList;

  public Decision() {
  }

  @Override
  public Decision copy() {
    Decision copy = (Decision) super.copy();
    copy.params = params == null ? null : params.clone();
    if (inputMetadataList != null) {
      copy.inputMetadataList = new DecisionInputMetadataList();
      for (DecisionInputMetadata m : inputMetadataList) {
        copy.inputMetadataList.add(m.copy());
      }
    }
    if (outputMetadataList != null) {
      copy.outputMetadataList = new DecisionOutputMetadataList();
      for (DecisionOutputMetadata m : outputMetadataList) {
        copy.outputMetadataList.add(m.copy());
      }
    }
    return copy;
  }

  public String getDefinition() { return definition; }
  public void setDefinition(String definition) { this.definition = definition; }
  public NamedTypedValue[] getParams() { return params; }
  public void setParams(NamedTypedValue[] params) { this.params = params; }
  public DecisionHitPolicy getHitPolicy() { return hitPolicy; }
  public void setHitPolicy(DecisionHitPolicy hitPolicy) { this.hitPolicy = hitPolicy; }
  public DecisionInputMetadataList getInputMetadataList() { return inputMetadataList; }
  public void setInputMetadataList(DecisionInputMetadataList inputMetadataList) { this.inputMetadataList = inputMetadataList; }
  public DecisionOutputMetadataList getOutputMetadataList() { return outputMetadataList; }
  public void setOutputMetadataList(DecisionOutputMetadataList outputMetadataList) { this.outputMetadataList = outputMetadataList; }

  @Override
  public String toString() {
    return "Decision{id=" + getId() + ", uuid=" + getUuid() + ", name=" + getName() + ", version=" + getVersionId()
        + ", parent=" + getParent() + "}";
  }
}
