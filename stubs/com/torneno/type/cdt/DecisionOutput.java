// Stand-in for the platform's generated CDT wrapper of DecisionOutput: one output column of a decision. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionOutputConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.DecisionOutputConstants;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionType;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class DecisionOutput extends CdtWrapper {
  public DecisionOutput(TypeService typeService) {
    super(DecisionOutputConstants.QNAME, DecisionOutputConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionOutput(TypedValue typedValue, TypeService typeService) {
    super(DecisionOutputConstants.QNAME, DecisionOutputConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public Integer getId() {
    return getInteger(0);
  }

  public void setId(Integer id) {
    setInteger(0, id);
  }

  public String getName() {
    return getString(1);
  }

  public void setName(String name) {
    put(1, name);
  }

  public Type getType() {
    return getTypeField(2);
  }

  public void setType(Type type) {
    setTypeField(2, type);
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

  public TypedValue getRestriction() {
    return getVariant(5);
  }

  public void setRestriction(TypedValue restriction) {
    put(5, restriction);
  }

  public Integer getId_Nullable() {
    return getInteger(0);
  }
}
