/*
 * Stores and loads decisions as content objects, translating between the Decision content form and
 * the editable DecisionDefinition. Saving first strips operator values that the chosen operator
 * does not use. It then either creates a new object with default security or writes a new version
 * of the existing one, moving it first when its parent changed. Reading fetches the requested
 * version, and the current one too when they differ, parses the stored definition expression and
 * fills the rule metadata, then fills default outputs and lookup expressions through
 * DecisionStorageConvertor. Cloning, deleting and the content lookups go through the content
 * services from the legacy service provider.
 */
package com.torneno.decisiondesigner.service;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.persistence.data.UuidIdConverter;
import com.torneno.content.CloneOverrideFields;
import com.torneno.content.CloneOverrideFieldsBuilder;
import com.torneno.content.ContentRuleService;
import com.torneno.content.ExtendedContentService;
import com.torneno.core.expr.portable.Type;
import com.torneno.decisiondesigner.DecisionExpressionConverter;
import com.torneno.decisiondesigner.DecisionServiceUtils;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.object.action.create.ContentCreateHelper;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.object.action.delete.DeleteResult;
import com.torneno.object.action.security.ContentRoleMapTransformer;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.object.type.ContentDeleteSupport;
import com.torneno.rules.decisions.Decision;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.RuleDefinition;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.stream.Collectors;

public class DecisionServiceContentImpl extends ContentRuleService<Decision, DecisionDefinition> implements DecisionService {

  /**
   * Applied only when saveCdt creates a decision; the update branch never calls
   * applyDefaultSecurity.
   */
  public static final Integer DEFAULT_SECURITY = 143;

  /**
   * Used on save to clear unused operator values and on read to fill default outputs and lookup
   * expressions; also handed to DecisionServiceUtils when freeform fields are set.
   */
  private final DecisionStorageConvertor decisionStorageConvertor;
  private final DecisionExpressionConverter decisionExpressionConverter;

  public DecisionServiceContentImpl(
      DecisionStorageConvertor decisionStorageConvertor,
      ContentCreateHelper contentCreateHelper,
      LegacyServiceProvider legacyServiceProvider,
      DecisionExpressionConverter decisionExpressionConverter,
      TypeService typeService,
      UuidIdConverter uuidIdConverter,
      ContentRoleMapTransformer contentRoleMapTransformer) {
    super(contentCreateHelper, legacyServiceProvider, typeService, uuidIdConverter, contentRoleMapTransformer);
    this.decisionStorageConvertor = decisionStorageConvertor;
    this.decisionExpressionConverter = decisionExpressionConverter;
  }

  /**
   * The source object is the one whose id the definition's rule metadata carries; the rest of the
   * definition only supplies the copy's name, description and parent through getOverrideFields.
   * Returns the id of the new copy, not the source id.
   */
  @Override
  public Long clone(DecisionDefinition decisionDefinition) throws AppianObjectActionException {
    Long id = decisionDefinition.getRuleDefinition().getId();

    ExtendedContentService extendedContentService = legacyServiceProvider.getExtendedContentService();
    CloneOverrideFields cloneOverrideFields = getOverrideFields(decisionDefinition);
    Content result = contentCreateHelper.cloneContent(extendedContentService, id, cloneOverrideFields,
        ContentConstants.UNIQUE_FOR_TYPE);
    return result.getId();
  }

  /**
   * Only name, description and parent are overridden on the clone; every other field comes from
   * the stored source object.
   */
  @Override
  public CloneOverrideFields getOverrideFields(DecisionDefinition decisionDefinition){
    RuleDefinition ruleDefinition = decisionDefinition.getRuleDefinition();
    String name = ruleDefinition.getName();
    String description = ruleDefinition.getDescription();
    Long parentId = ruleDefinition.getParentId();
    return CloneOverrideFieldsBuilder.builder().name(name).description(description).parent(parentId).build();
  }

  @Override
  public DecisionDefinition createEmptyRuleDefinition() {
    return new DecisionDefinition(typeService);
  }

  /**
   * Returns the id of the created or updated content object; the id comes from the
   * ObjectSaveResult of whichever branch ran.
   */
  @Override
  public Long saveCdt(DecisionDefinition decisionDefinition) throws AppianObjectActionException {
    RuleDefinition ruleDefinition = decisionDefinition.getRuleDefinition();
    // A definition without rule metadata cannot be mapped to a content object, so it fails with a
    // runtime error instead of a checked action exception.
    if (ruleDefinition == null) {
      throw new DecisionRuntimeException("Rule definition is not set");
    }
    ContentService contentService = legacyServiceProvider.getContentService();
    // Runs before both branches, so an operator that takes one value is stored with value2 null
    // even if the editor left a second value behind.
    decisionStorageConvertor.clearTemporaryValues(decisionDefinition);
    Long id = ruleDefinition.getId();
    final ObjectSaveResult result;
    // A null id means the decision has never been saved, so it is created with default security;
    // otherwise a new version of the current object is written.
    if (id == null) {
      Decision decisionRule = new Decision();
      setFreeformRuleFields(decisionRule, decisionDefinition);
      applyDefaultSecurity(decisionRule);
      result = contentCreateHelper.assertNameAndCreate(decisionRule, null, contentService, Type.DECISION);
    } else {
      try {
        // Loads the current version so stored fields the definition does not set carry over; the
        // parent and role map are read before any change and the role map is passed on to the new
        // version.
        Decision existingDecision = (Decision) contentService.getVersion(id, ContentConstants.VERSION_CURRENT);
        Long existingParent = existingDecision.getParent();
        ContentRoleMap existingRoleMap = contentService.getRoleMap(id, false);
        setFreeformRuleFields(existingDecision, decisionDefinition);
        // A null parent id leaves the folder as it is; the move runs before the new version is
        // written, so if the move throws, no version is created.
        if (ruleDefinition.getParentId() != null && !ruleDefinition.getParentId().equals(existingParent)) {
          contentCreateHelper.moveToNewParent(contentService, id, ruleDefinition.getParentId());
        }
        result = contentCreateHelper.assertNameAndCreateVersion(existingDecision, existingRoleMap, contentService, Type.DECISION);
      } catch (InvalidContentException e) {
        // Most likely the parent folder was not found
        throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_FOLDER_NOT_FOUND, e);
      } catch (InvalidVersionException e) {
        // We should never request a version of a content object that is invalid
        throw new DecisionRuntimeException(e, "An invalid version of a content object was requested by a save operation");
      } catch (PrivilegeException e) {
        // Checked content errors become action errors with designer error codes; an invalid
        // version becomes a runtime error because only the current version is requested here.
        throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_FOLDER_MODIFY_PERMISSION_DENIED, e);
      } catch (IllegalRecursionException e) {
        throw new AppianObjectActionException(ErrorCode.MOVE_CONTENT_ACTION_ILLEGAL_RECURSION, e);
      }
    }
    return result.getIdentifier().longValue();
  }

  @Override
  public DecisionDefinition getCdt(String uuid) throws AppianObjectActionException {
    // Delegates with the current-version constant, so the read below takes the path that skips a
    // second fetch.
    return getCdt(uuid, ContentConstants.VERSION_CURRENT.longValue());
  }

  @Override
  public DecisionDefinition getCdt(String uuid, Long version) throws AppianObjectActionException {
    ContentService contentService = legacyServiceProvider.getContentService();
    int intVersion = version.intValue();
    final Decision decision;
    final Decision latestVersion;
    try {
      decision = (Decision) contentService.getVersion(uuid, intVersion);
      // When the current version is requested, the same object serves as the latest one; otherwise
      // a second fetch gets the current version, which only supplies the latest-version object id.
      latestVersion = ContentConstants.VERSION_CURRENT.equals(intVersion) ? decision : (Decision) contentService.getVersion(uuid, ContentConstants.VERSION_CURRENT);
    } catch (InvalidContentException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_OBJECT_DOES_NOT_EXIST, e);
    } catch (InvalidVersionException e) {
      throw new DecisionRuntimeException(e, "An invalid version of a content object was requested by a read operation");
    } catch (PrivilegeException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_PERMISSION_DENIED, e);
    }
    // Parses the requested version's own definition expression, so an old version shows its own
    // rules rather than the latest ones.
    DecisionDefinition decisionDefinition = decisionExpressionConverter.parseDefinitionFromExpression(decision.getDefinition());
    setRuleDefinitionFields(decisionDefinition, decision, latestVersion);
    RuleDefinition ruleDefinition = decisionDefinition.getRuleDefinition();
    if (!ContentConstants.VERSION_CURRENT.equals(intVersion)) {
      // Records how far back the viewed version is: with latest version 7 and version 4 requested,
      // it records 3.
      ProductMetricsAggregatedDataCollector.recordData("decisionDesigner.versions.viewOldVersion",
          (ruleDefinition.getLatestVersionNumber().intValue() - version));
    }
    // Runs after the rule fields are set; lookup expressions are read from the metadata of the
    // requested version, not the latest one.
    decisionStorageConvertor.setDefaultOutputsIfNotPresent(decisionDefinition);
    decisionStorageConvertor.setAllowedValuesFromAttributes(decision, decisionDefinition);
    return decisionDefinition;
  }

  /**
   * Unlike getCdt, any of the three checked content errors yields null instead of an exception, so
   * callers must check for null.
   */
  @Override
  public Decision getContent(String uuid, Long version) {
    ContentService contentService = legacyServiceProvider.getContentService();
    final Decision decision;
    try {
      decision = (Decision) contentService.getVersion(uuid, version.intValue());
    } catch (InvalidContentException|InvalidVersionException|PrivilegeException e) {
      return null;
    }
    return decision;
  }

  /**
   * Same null-on-error contract as the uuid overload, but always for the current version.
   */
  @Override
  public Decision getContent(Long id) {
    ContentService contentService = legacyServiceProvider.getContentService();
    try {
      return (Decision) contentService.getVersion(id, ContentConstants.VERSION_CURRENT);
    } catch (InvalidContentException|InvalidVersionException|PrivilegeException e) {
      return null;
    }
  }

  @Override
  public DeleteResult delete(TypedValue id) {
    return ContentDeleteSupport.delete(id, legacyServiceProvider.getExtendedContentService());
  }

  /**
   * Deletes each id on its own and returns one result per id in input order; the extended content
   * service is fetched once for the whole batch.
   */
  @Override
  public List<DeleteResult> delete(List<TypedValue> ids) {
    ExtendedContentService ecs = legacyServiceProvider.getExtendedContentService();
    return ids.stream().map(x -> ContentDeleteSupport.delete(x, ecs)).collect(Collectors.toList());
  }

  /**
   * Delegates with this service's type service and convertor; both save branches call it before
   * the object is written.
   */
  @Override
  public void setFreeformRuleFields(Decision decisionRule, DecisionDefinition decisionDefinition) {
    DecisionServiceUtils.setFreeformRuleFields(decisionRule, decisionDefinition, typeService, decisionStorageConvertor);
  }

  /**
   * Builds fresh rule metadata that replaces any already on the definition: identity, name,
   * description, expression, timestamp, parent and latest version number come from the requested
   * version, and only the latest version object id comes from latestVersion.
   */
  @Override
  public void setRuleDefinitionFields(DecisionDefinition decisionDefinition, Decision decision, Decision latestVersion) {
    Preconditions.checkNotNull(decisionDefinition);
    Preconditions.checkNotNull(decision);
    Preconditions.checkNotNull(latestVersion);
    RuleDefinition ruleDefinition = new RuleDefinition(typeService);
    ruleDefinition.setUuid(decision.getUuid());
    ruleDefinition.setId(decision.getId());
    ruleDefinition.setVersion(decision.getVersionId());
    ruleDefinition.setName(decision.getName());
    ruleDefinition.setDescription(decision.getDescription());
    ruleDefinition.setExpression(decision.getDefinition());
    ruleDefinition.setModified(decision.getUpdatedTimestamp());
    ruleDefinition.setParentId(decision.getParent());
    ruleDefinition.setLatestVersionNumber(decision.getLatestVersionId());
    ruleDefinition.setLatestVersionObjectId(latestVersion.getLog());
    decisionDefinition.setRuleDefinition(ruleDefinition);
  }

  private void applyDefaultSecurity(final Decision decisionContentObject) {
    decisionContentObject.setSecurity(DEFAULT_SECURITY);
  }

}
