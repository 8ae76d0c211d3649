// Stand-in for the platform's object selection: a page of selected objects, each a dictionary of the asked properties.
package com.torneno.object;

import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.suiteapi.common.paging.PagingInfo;

public interface AppianObjectSelection {
  AppianObjectSelectionResult getSelectionResult(PagingInfo pagingInfo, ObjectPropertyName... properties);
}
