// Stand-in for the platform's import/export helper contract for one content object.
package com.torneno.ix.data.content;

import com.torneno.core.expr.portable.Type;
import com.torneno.ix.ImportDriver;
import com.torneno.ix.diagnostics.Diagnostics;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.exceptions.AppianException;

public interface ContentHaulHelper {
  Long create(String newUuid, ImportDriver importDriver, ServiceContext context) throws AppianException;

  Type getCoreType();

  LocaleString getDescription();

  Object getIxObject();

  void init();

  void populate(Long newId, ServiceContext context);

  Long update(Long dbId, String newUuid, ImportDriver importDriver, ServiceContext ctx) throws AppianException;

  Long updateIncomplete(Long dbId, String newUuid, ImportDriver importDriver, ServiceContext ctx)
      throws AppianException;

  void validateForCreate(String uuid, ServiceContext sc, Diagnostics diagnostics, boolean doNotPersist)
      throws AppianException;

  void validateForUpdate(Long id, String uuid, ServiceContext sc, Diagnostics diagnostics, boolean doNotPersist)
      throws AppianException;
}
