// Stand-in for the platform's generated CDT wrapper of DecisionInput: one input column of a decision. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionInputConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.DecisionInputConstants;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class DecisionInput extends CdtWrapper {
  public DecisionInput(TypeService typeService) {
    super(DecisionInputConstants.QNAME, DecisionInputConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionInput(TypedValue typedValue, TypeService typeService) {
    super(DecisionInputConstants.QNAME, DecisionInputConstants.FIELD_NAMES.length, typedValue, typeService);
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

  public TypedValue getRestriction() {
    return getVariant(5);
  }

  public void setRestriction(TypedValue restriction) {
    put(5, restriction);
  }
}
