// Stand-in for the platform's import helpers for rule-like content: create the imported object in the content
// store, store an update as a new current version with the haul's role map, read the stored fields back onto
// the imported object, and refuse a rename onto a name another object of the kind already has.
package com.torneno.ix.data.content;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.ix.data.ContentHaul;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;

public final class RuleContentHelperUtils {
  private RuleContentHelperUtils() {
  }

  private static ContentService contentService() {
    return ApplicationContextHolder.getBean(LegacyServiceProvider.class).getContentService();
  }

  /** Creates the content under the new uuid with the haul's role map (an empty one if none); returns its id. */
  public static Long createStandardRule(Content content, ContentHaul haul, String newUuid, ServiceContext context)
      throws AppianException {
    content.setUuid(newUuid);
    ContentRoleMap roleMap = haul.getRoleMap() != null ? haul.getRoleMap() : new ContentRoleMap();
    return contentService().create(content, roleMap);
  }

  /** Stores the content as the new current version of dbId with the haul's role map (if any); returns dbId. */
  public static Long setRoleMapOnUpdate(Content content, ContentHaul haul, Long dbId, String newUuid,
      ServiceContext context) throws AppianException {
    ContentService contentService = contentService();
    content.setId(dbId);
    content.setUuid(newUuid);
    contentService.createVersion(content, haul.getRoleMap());
    return dbId;
  }

  /** Copies the stored version fields of newId onto the imported object after an update. */
  public static void setFieldsOnUpdate(Content content, Long dbId, Long newId, ServiceContext context)
      throws AppianException {
    copyStoredFields(content, newId);
  }

  /** As setFieldsOnUpdate, for the first pass of an import whose object is completed by a later update. */
  public static void setFieldsOnUpdateIncomplete(Content content, Long dbId, Long newId, ServiceContext context)
      throws AppianException {
    copyStoredFields(content, newId);
  }

  private static void copyStoredFields(Content content, Long id) throws AppianException {
    Content stored = contentService().getVersion(id, ContentConstants.VERSION_CURRENT);
    content.setId(stored.getId());
    content.setVersionId(stored.getVersionId());
    content.setLatestVersionId(stored.getLatestVersionId());
    content.setLog(stored.getLog());
    content.setUpdatedTimestamp(stored.getUpdatedTimestamp());
  }

  /** Throws when the import renames the object with this id onto a name another object of its kind has. */
  public static void checkForRuleRename(Long id, String uuid, ServiceContext context, Content content)
      throws AppianException {
    ContentService contentService = contentService();
    Content stored = contentService.getVersion(id, ContentConstants.VERSION_CURRENT);
    String newName = content.getName();
    if (newName != null && !newName.equals(stored.getName())) {
      Content other = contentService.findByName(newName, content.getClass());
      if (other != null && !other.getId().equals(id)) {
        throw new AppianException(ErrorCode.APP_DESIGNER_NAME_NOT_UNIQUE, newName);
      }
    }
  }
}
