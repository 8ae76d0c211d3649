// Stand-in for the platform's generated CDT wrapper of DecisionInputRestrictionLookup: the allowed values restriction of an input column. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionInputRestrictionLookupConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionLookupConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.refs.Expression;
import java.util.List;
import java.util.Objects;

public class DecisionInputRestrictionLookup extends CdtWrapper {
  public DecisionInputRestrictionLookup(TypeService typeService) {
    super(DecisionInputRestrictionLookupConstants.QNAME, DecisionInputRestrictionLookupConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionInputRestrictionLookup(TypedValue typedValue, TypeService typeService) {
    super(DecisionInputRestrictionLookupConstants.QNAME, DecisionInputRestrictionLookupConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public List<String> getAllowedLabels() {
    return getPlainList(0, String[]::new);
  }

  public void setAllowedLabels(List<String> allowedLabels) {
    setPlainList(0, allowedLabels, String[]::new);
  }

  public Expression getAllowedLabelsExpr() {
    return new Expression(Objects.toString(getString(1), "")); // unset: the empty (null) text
  }

  public void setAllowedLabelsExpr(Expression allowedLabelsExpr) {
    put(1, allowedLabelsExpr == null ? null : allowedLabelsExpr.getValue());
  }

  public List<TypedValue> getAllowedValues() {
    return getPlainList(2, TypedValue[]::new);
  }

  public void setAllowedValues(List<TypedValue> allowedValues) {
    setPlainList(2, allowedValues, TypedValue[]::new);
  }

  public Expression getAllowedValuesExpr() {
    return new Expression(Objects.toString(getString(3), "")); // unset: the empty (null) text
  }

  public void setAllowedValuesExpr(Expression allowedValuesExpr) {
    put(3, allowedValuesExpr == null ? null : allowedValuesExpr.getValue());
  }
}
