// Stand-in for the platform's helper that creates, versions, moves and clones content for object types, checking
// that the name is given and not used by other content of the same kind.
package com.torneno.object.action.create;

import com.torneno.content.CloneOverrideFields;
import com.torneno.content.ExtendedContentService;
import com.torneno.core.expr.portable.Type;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

public class ContentCreateHelper {

  public ObjectSaveResult assertNameAndCreate(Content content, ContentRoleMap roleMap, ContentService contentService,
      Type<Integer> identifierType) throws AppianObjectActionException {
    assertName(content.getName(), content.getClass(), null, contentService);
    try {
      Long id = contentService.create(content, roleMap);
      return new ObjectSaveResult(identifierType.valueOf(id.intValue()));
    } catch (InvalidContentException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_FOLDER_NOT_FOUND, e);
    } catch (PrivilegeException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_FOLDER_MODIFY_PERMISSION_DENIED, e);
    }
  }

  public ObjectSaveResult assertNameAndCreateVersion(Content content, ContentRoleMap roleMap,
      ContentService contentService, Type<Integer> identifierType)
      throws AppianObjectActionException, InvalidContentException, PrivilegeException {
    assertName(content.getName(), content.getClass(), content.getId(), contentService);
    contentService.createVersion(content, roleMap);
    return new ObjectSaveResult(identifierType.valueOf(content.getId().intValue()));
  }

  public void moveToNewParent(ContentService contentService, Long id, Long newParentId)
      throws InvalidContentException, PrivilegeException, IllegalRecursionException {
    contentService.move(id, newParentId);
  }

  /** Copies the content; with UNIQUE_FOR_TYPE the copy's name must not be used by other content of its kind. */
  public Content cloneContent(ExtendedContentService extendedContentService, Long id, CloneOverrideFields overrides,
      Integer unique) throws AppianObjectActionException {
    ContentService contentService = extendedContentService.getContentService();
    try {
      Content original = contentService.getVersion(id, ContentConstants.VERSION_CURRENT);
      if (ContentConstants.UNIQUE_FOR_TYPE.equals(unique)) {
        String name = overrides.getName() != null ? overrides.getName() : original.getName();
        assertName(name, original.getClass(), null, contentService);
      }
      Long newId = extendedContentService.copy(id, overrides);
      return contentService.getVersion(newId, ContentConstants.VERSION_CURRENT);
    } catch (InvalidContentException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_FOLDER_NOT_FOUND, e);
    } catch (PrivilegeException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_PERMISSION_DENIED, e);
    } catch (InvalidVersionException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_UNEXPECTED_ERROR, e);
    }
  }

  /** A name must be given and must not belong to other content (other than excludeId) of the same kind. */
  private void assertName(String name, Class<? extends Content> kind, Long excludeId, ContentService contentService)
      throws AppianObjectActionException {
    if (name == null || name.isBlank()) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_NAME_REQUIRED);
    }
    Content other = contentService.findByName(name, kind);
    if (other != null && !other.getId().equals(excludeId)) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_NAME_NOT_UNIQUE, name);
    }
  }
}
