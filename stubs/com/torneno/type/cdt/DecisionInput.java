// Stand-in for the platform's generated CDT wrapper of DecisionInput: one input column of a decision. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionInputConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.DecisionInputConstants;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class DecisionInput extends ColumnWrapper {
  public DecisionInput(TypeService typeService) {
    super(DecisionInputConstants.QNAME, DecisionInputConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionInput(TypedValue typedValue, TypeService typeService) {
    super(DecisionInputConstants.QNAME, DecisionInputConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public String getDescription() {
    return getString(3);
  }

  public void setDescription(String description) {
    put(3, description);
  }

  public DecisionInputRestrictionType getRestrictionType() {
    return getEnum(4, DecisionInputRestrictionType.class);
  }

  public void setRestrictionType(DecisionInputRestrictionType restrictionType) {
    setEnum(4, restrictionType);
  }

}
