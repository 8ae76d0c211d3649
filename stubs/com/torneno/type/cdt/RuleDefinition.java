// Stand-in for the platform's generated CDT wrapper of RuleDefinition: the rule object fields carried with a decision definition. Wraps one TypedValue whose
// value is the record's field array, in the field order of RuleDefinitionConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.RuleDefinitionConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import java.sql.Timestamp;

public class RuleDefinition extends CdtWrapper {
  public RuleDefinition(TypeService typeService) {
    super(RuleDefinitionConstants.QNAME, RuleDefinitionConstants.FIELD_NAMES.length, typeService);
  }

  public RuleDefinition(TypedValue typedValue, TypeService typeService) {
    super(RuleDefinitionConstants.QNAME, RuleDefinitionConstants.FIELD_NAMES.length, typedValue, typeService);
  }

  public Long getId() {
    return getLong(0);
  }

  public void setId(Long id) {
    setLong(0, id);
  }

  public String getUuid() {
    return getString(1);
  }

  public void setUuid(String uuid) {
    put(1, uuid);
  }

  public String getName() {
    return getString(2);
  }

  public void setName(String name) {
    put(2, name);
  }

  public String getDescription() {
    return getString(3);
  }

  public void setDescription(String description) {
    put(3, description);
  }

  public String getExpression() {
    return getString(4);
  }

  public void setExpression(String expression) {
    put(4, expression);
  }

  public Timestamp getModified() {
    return (Timestamp) get(5);
  }

  public void setModified(Timestamp modified) {
    put(5, modified);
  }

  public Long getVersion() {
    return getLong(6);
  }

  public void setVersion(Long version) {
    setLong(6, version);
  }

  public Long getParentId() {
    return getLong(7);
  }

  public void setParentId(Long parentId) {
    setLong(7, parentId);
  }

  public Long getLatestVersionNumber() {
    return getLong(8);
  }

  public void setLatestVersionNumber(Long latestVersionNumber) {
    setLong(8, latestVersionNumber);
  }

  public void setLatestVersionObjectId(Long latestVersionObjectId) {
    setLong(9, latestVersionObjectId);
  }
}
