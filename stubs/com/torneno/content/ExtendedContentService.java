// Stand-in for the platform's extended content service: copying and deleting content, over the content service.
package com.torneno.content;

import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

public class ExtendedContentService {
  private final ContentService contentService;

  public ExtendedContentService(ContentService contentService) {
    this.contentService = contentService;
  }

  public ContentService getContentService() {
    return contentService;
  }

  /**
   * Stores a copy of the current version of the content as new content (new id and uuid, version 0) with the
   * overrides applied; the copier becomes its administrator. Returns the new id.
   */
  public Long copy(Long id, CloneOverrideFields overrides)
      throws InvalidContentException, InvalidVersionException, PrivilegeException {
    Content copy = contentService.getVersion(id, ContentConstants.VERSION_CURRENT);
    copy.setId(null);
    copy.setUuid(null);
    if (overrides.getName() != null) {
      copy.setName(overrides.getName());
    }
    if (overrides.getDescription() != null) {
      copy.setDescription(overrides.getDescription());
    }
    if (overrides.getParent() != null) {
      copy.setParent(overrides.getParent());
    }
    return contentService.create(copy, null);
  }

  public void delete(Long id) throws InvalidContentException, PrivilegeException {
    contentService.delete(id);
  }
}
