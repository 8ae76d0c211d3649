// Stand-in for the platform's object-framework contract for object types that can be deleted.
package com.torneno.object.action.delete;

import com.torneno.suiteapi.type.TypedValue;

import java.util.List;

public interface ObjectDeleteSupport {
  DeleteResult delete(TypedValue id);

  List<DeleteResult> delete(List<TypedValue> ids);
}
