// Stand-in for the platform's common part of the generated column wrappers (DecisionInput and DecisionOutput):
// id, name and type at fields 0 to 2, the restriction at field 5.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import javax.xml.namespace.QName;

abstract class ColumnWrapper extends CdtWrapper {
  ColumnWrapper(QName qname, int fieldCount, TypeService typeService) {
    super(qname, fieldCount, typeService);
  }

  ColumnWrapper(QName qname, int fieldCount, TypedValue typedValue, TypeService typeService) {
    super(qname, fieldCount, typedValue, typeService);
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

  public TypedValue getRestriction() {
    return getVariant(5);
  }

  public void setRestriction(TypedValue restriction) {
    put(5, restriction);
  }
}
