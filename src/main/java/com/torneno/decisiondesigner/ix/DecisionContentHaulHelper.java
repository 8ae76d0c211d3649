/*
 * Adapts a decision to the import driver's content haul contract: init registers it on the haul,
 * validate checks naming, and create or update persist it through the rule helpers. Before create
 * and both update paths, the definition's user references are rewritten from usernames to user
 * UUIDs. populate does the reverse, restoring usernames, and also normalises the forum. The
 * decision and haul given to the constructor are shared by every method and are changed in place.
 * Each conversion receives the static cacheKeySupplier, which by default yields a new random UUID
 * string per call.
 */
package com.torneno.decisiondesigner.ix;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.core.expr.portable.Type;
import com.torneno.decisiondesigner.DecisionUserReferenceTransformer;
import com.torneno.ix.ImportDriver;
import com.torneno.ix.data.ContentHaul;
import com.torneno.ix.data.content.ContentHaulHelper;
import com.torneno.ix.data.content.RuleContentHelperUtils;
import com.torneno.ix.diagnostics.Diagnostics;
import com.torneno.object.locking.DesignObjectLockService;
import com.torneno.rules.decisions.Decision;
import com.torneno.rules.util.RuleValidation;
import com.torneno.security.changelog.AuditLogLocationService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.DuplicateExpressionException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.Content;
import com.google.common.base.Preconditions;

import java.util.UUID;
import java.util.function.Supplier;

public class DecisionContentHaulHelper implements ContentHaulHelper {

  /**
   * Static, so one supplier serves every instance; setCacheKeySupplier swaps it for all of them at
   * once.
   */
  private static Supplier<String> cacheKeySupplier = () -> UUID.randomUUID().toString();

  private final DecisionUserReferenceTransformer decisionUserReferenceTransformer;
  /**
   * Held as Content; methods that read or write the definition cast it back to Decision.
   */
  private final Content decision;
  private final ContentHaul haul;

  public DecisionContentHaulHelper(Decision decision, ContentHaul haul, DecisionUserReferenceTransformer decisionUserReferenceTransformer) {
    this.decision = decision;
    this.haul = haul;
    this.decisionUserReferenceTransformer = decisionUserReferenceTransformer;
  }

  @Override
  public Long create(String newUuid, ImportDriver importDriver, ServiceContext context) throws AppianException {
    // Both arguments are checked before the definition is mutated, so a null throws
    // NullPointerException with no changes made.
    Preconditions.checkNotNull(newUuid);
    Preconditions.checkNotNull(context);
    // Conversion happens before the rule is created, so the stored definition holds user UUIDs.
    updateIdReferencesAndConvertUsernamesToUuids();
    return RuleContentHelperUtils.createStandardRule(decision, haul, newUuid, context);    
  }

  @Override
  public Type getCoreType() {
    return Type.DECISION;
  }

  @Override
  public LocaleString getDescription() {
    return new LocaleString(decision.getDescription());
  }

  @Override
  public Object getIxObject() {
    return decision;
  }

  @Override
  public void init() {
    // Sets the haul's object name and object; other methods assume this registration has been
    // done.
    haul.setIxObjectName(decision.getName());
    haul.setIxObject(getIxObject());
  }

  @Override
  public void populate(Long newId, ServiceContext context) {
    Decision decision = (Decision) this.decision;
    // Rewrites the definition in place, turning user UUIDs back into usernames.
    decision.setDefinition(decisionUserReferenceTransformer.convertUserUuidsToUsernamesForExport(decision.getDefinition(), decision.getUuid(), cacheKeySupplier));
    // A forum of 0 becomes null; comparing from Long.valueOf(0L) also avoids a
    // NullPointerException when the forum is already null.
    if (Long.valueOf(0L).equals(this.decision.getForum())) {
      this.decision.setForum(null);
    }
  }

  @Override
  public Long update(Long dbId, String newUuid, ImportDriver importDriver, ServiceContext ctx)
              throws AppianException {
    // The lock check runs only when an audit location is set and it is not CONFIGURATION_LOADER;
    // with no location, or during configuration loading, it is skipped.
    if (AuditLogLocationService.getCurrentLocation().isPresent()
            && !AuditLogLocationService.Location.CONFIGURATION_LOADER.equals(AuditLogLocationService.getCurrentLocation().get())) {
      final DesignObjectLockService designObjectLockService = ApplicationContextHolder.getBean(DesignObjectLockService.class);
      // Runs before any change to the definition or role map, so a failed lock check leaves the
      // decision untouched.
      designObjectLockService.validateForLock(newUuid, decision.getName());
    }
      // setRoleMapOnUpdate converts usernames to UUIDs first, so this update path persists UUIDs
      // just as create does.
      Long newId = setRoleMapOnUpdate(dbId, newUuid, ctx);
      RuleContentHelperUtils.setFieldsOnUpdate(decision, dbId, newId, ctx);
      return newId;
    }

    @Override
  public Long updateIncomplete(Long dbId, String newUuid, ImportDriver importDriver, ServiceContext ctx)
          throws AppianException {
    // Same conversion and role-map step as update, but with no lock check and the
    // incomplete-update field setter.
    Long newId = setRoleMapOnUpdate(dbId, newUuid, ctx);
    RuleContentHelperUtils.setFieldsOnUpdateIncomplete(decision, dbId, newId, ctx);
    return newId;
  }

  @Override
  public void validateForCreate(String uuid, ServiceContext sc, Diagnostics diagnostics, boolean doNotPersist) throws AppianException {
    String decisionName = decision.getName();
    // A decision named like an existing function cannot be created; the exception carries both the
    // name and the UUID.
    if (RuleValidation.isExistingFunctionName(decisionName)) {
      throw new DuplicateExpressionException(ErrorCode.RULE_IMPORT_DUPLICATE_EXPRESSION, decisionName, decision.getUuid());
    }
  }

  @Override
  public void validateForUpdate(Long id, String uuid, ServiceContext sc, Diagnostics diagnostics, boolean doNotPersist) throws AppianException {
    // Updates check only for a rename, not for a clash with a function name.
    RuleContentHelperUtils.checkForRuleRename(id, uuid, sc, decision);
  }

  private Long setRoleMapOnUpdate(Long dbId, String newUuid, ServiceContext ctx) throws AppianException {
      // Conversion comes before the role map is set, so both update paths share it.
      updateIdReferencesAndConvertUsernamesToUuids();
      return RuleContentHelperUtils.setRoleMapOnUpdate(decision, haul, dbId, newUuid, ctx);
    }

  private void updateIdReferencesAndConvertUsernamesToUuids() {
    final Decision decision = (Decision) this.decision;
    decision.setDefinition(decisionUserReferenceTransformer.convertUsernamesToUserUuidsOnImportOrMigration(
            decision.getDefinition(),
            decision.getUuid(),
            cacheKeySupplier
    ));
  }

  /**
   * Replaces the supplier for every instance, including ones already built.
   */
  public static void setCacheKeySupplier(Supplier<String> cacheKeySupplier) {
    DecisionContentHaulHelper.cacheKeySupplier = cacheKeySupplier;
  }

  public static Supplier<String> getCacheKeySupplier() {
    return cacheKeySupplier;
  }
}
