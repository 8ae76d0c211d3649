// Stand-in for the platform's generated CDT wrapper of DecisionOperator: the operator and operands of an input cell. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionOperatorConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.DecisionOperatorConstants;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class DecisionOperator extends CdtWrapper {
  public DecisionOperator(TypeService typeService) {
    super(DecisionOperatorConstants.QNAME, DecisionOperatorConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionOperator(TypedValue typedValue, TypeService typeService) {
    super(DecisionOperatorConstants.QNAME, DecisionOperatorConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  /** Wraps the same record as the given operator (null gives a new empty one). */
  public DecisionOperator(DecisionOperator operator, TypeService typeService) {
    this(operator == null ? null : operator.toTypedValue(), typeService);
  }

  public DecisionOperatorType getOperator() {
    return getEnum(0, DecisionOperatorType.class);
  }

  public void setOperator(DecisionOperatorType operator) {
    setEnum(0, operator);
  }

  public TypedValue getValue1() {
    return getVariant(1);
  }

  public void setValue1(TypedValue value1) {
    put(1, value1);
  }

  public TypedValue getValue2() {
    return getVariant(2);
  }

  public void setValue2(TypedValue value2) {
    put(2, value2);
  }
}
