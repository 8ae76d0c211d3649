// Stand-in for the platform's delete support for content-backed object types.
package com.torneno.object.type;

import com.torneno.content.ExtendedContentService;
import com.torneno.object.action.delete.DeleteResult;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.type.TypedValue;

public final class ContentDeleteSupport {
  private ContentDeleteSupport() {
  }

  /** Deletes the content whose id the typed value holds; a failure is reported in the result, not thrown. */
  public static DeleteResult delete(TypedValue id, ExtendedContentService extendedContentService) {
    if (!(id.getValue() instanceof Number)) {
      return DeleteResult.failure(id, "Not a content id: " + id.getValue());
    }
    try {
      extendedContentService.delete(((Number) id.getValue()).longValue());
      return DeleteResult.success(id);
    } catch (InvalidContentException | PrivilegeException e) {
      return DeleteResult.failure(id, e.getMessage());
    }
  }
}
