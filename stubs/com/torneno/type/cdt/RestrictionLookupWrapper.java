// Stand-in for the platform's common part of the two generated lookup restriction wrappers (input and output):
// the fields allowedLabels, allowedLabelsExpr, allowedValues and allowedValuesExpr, in that order.
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.refs.Expression;
import java.util.List;
import java.util.Objects;

import javax.xml.namespace.QName;

abstract class RestrictionLookupWrapper extends CdtWrapper {
  RestrictionLookupWrapper(QName qname, int fieldCount, TypeService typeService) {
    super(qname, fieldCount, typeService);
  }

  RestrictionLookupWrapper(QName qname, int fieldCount, TypedValue typedValue, TypeService typeService) {
    super(qname, fieldCount, typedValue, typeService);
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
