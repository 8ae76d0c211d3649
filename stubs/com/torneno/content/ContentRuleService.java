// Stand-in for the platform's base class of content-backed rule services: holds the shared services and does the
// role-map part of RuleService (identifiers are content ids, or uuids as text).
package com.torneno.content;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.persistence.data.UuidIdConverter;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.object.action.create.ContentCreateHelper;
import com.torneno.object.action.security.ContentRoleMapTransformer;
import com.torneno.object.action.security.RoleMapDefinitionFacade;
import com.torneno.object.action.security.RoleMapResult;
import com.torneno.rules.RuleService;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Set;

public abstract class ContentRuleService<C extends Content, D> implements RuleService<C, D> {
  protected final ContentCreateHelper contentCreateHelper;
  protected final LegacyServiceProvider legacyServiceProvider;
  protected final TypeService typeService;
  protected final UuidIdConverter uuidIdConverter;
  protected final ContentRoleMapTransformer contentRoleMapTransformer;

  protected ContentRuleService(ContentCreateHelper contentCreateHelper, LegacyServiceProvider legacyServiceProvider,
      TypeService typeService, UuidIdConverter uuidIdConverter, ContentRoleMapTransformer contentRoleMapTransformer) {
    this.contentCreateHelper = contentCreateHelper;
    this.legacyServiceProvider = legacyServiceProvider;
    this.typeService = typeService;
    this.uuidIdConverter = uuidIdConverter;
    this.contentRoleMapTransformer = contentRoleMapTransformer;
  }

  @Override
  public void setRoleMap(TypedValue identifier, RoleMapDefinitionFacade roleMap)
      throws InsufficientPrivilegesException, InvalidContentException, InvalidUserException {
    Long id = toId(identifier);
    try {
      legacyServiceProvider.getContentService().setRoleMap(id, contentRoleMapTransformer.toContentRoleMap(roleMap));
    } catch (PrivilegeException e) {
      throw new InsufficientPrivilegesException(e.getMessage());
    }
  }

  @Override
  public RoleMapResult getRoleMaps(Set<TypedValue> identifiers) {
    RoleMapResult result = new RoleMapResult();
    for (TypedValue identifier : identifiers) {
      try {
        Long id = toId(identifier);
        result.addRoleMap(identifier, contentRoleMapTransformer.toRoleMapDefinitionFacade(
            legacyServiceProvider.getContentService().getRoleMap(id, false)));
      } catch (InvalidContentException e) {
        result.addInvalidId(identifier);
      } catch (PrivilegeException e) {
        result.addInsufficientPrivilegesId(identifier);
      }
    }
    return result;
  }

  private Long toId(TypedValue identifier) throws InvalidContentException {
    Object value = identifier.getValue();
    if (value instanceof Number) {
      return ((Number) value).longValue();
    }
    if (value instanceof String) {
      return uuidIdConverter.toId((String) value);
    }
    throw new InvalidContentException("Not a content identifier: " + value);
  }
}
