// Stand-in for the platform's generated CDT wrapper of DecisionOutput: one output column of a decision. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionOutputConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.DecisionOutputConstants;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionType;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class DecisionOutput extends ColumnWrapper {
  public DecisionOutput(TypeService typeService) {
    super(DecisionOutputConstants.QNAME, DecisionOutputConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionOutput(TypedValue typedValue, TypeService typeService) {
    super(DecisionOutputConstants.QNAME, DecisionOutputConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public boolean isReturnListType() {
    return Boolean.TRUE.equals(getBoolean(3));
  }

  public void setReturnListType(boolean returnListType) {
    setBoolean(3, returnListType);
  }

  public DecisionOutputRestrictionType getRestrictionType() {
    return getEnum(4, DecisionOutputRestrictionType.class);
  }

  public void setRestrictionType(DecisionOutputRestrictionType restrictionType) {
    setEnum(4, restrictionType);
  }

  public Integer getId_Nullable() {
    return getInteger(0);
  }
}
