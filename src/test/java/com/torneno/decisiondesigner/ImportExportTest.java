/*
 * Tests build a decision by evaluating a definition expression, save it through
 * DecisionObjectType, and read it back by name from the content service. They then drive the
 * content haul helper the factory picks for a decision. Export is init followed by populate, which
 * rewrites the stored object in place. Import clears the id or keeps it, then calls
 * validateForCreate, create, update or updateIncomplete on a helper over that exported object. All
 * tests share the one context's content store, and each test stores its decisions under names no
 * other test uses. Alice's reference appears in uuid form when stored and in username form after
 * export, and the two constants check which form a definition holds.
 */
package com.torneno.decisiondesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.decisiondesigner.functions.DecisionDefinitionDefaultFunction;
import com.torneno.decisiondesigner.functions.DecisionHitPolicyFunction;
import com.torneno.decisiondesigner.functions.DecisionInputRestrictionTypeFunction;
import com.torneno.decisiondesigner.functions.DecisionOperatorTypeFunction;
import com.torneno.decisiondesigner.functions.DecisionOutputRestrictionTypeFunction;
import com.torneno.decisiondesigner.ix.DecisionContentHaulHelper;
import com.torneno.decisiondesigner.migration.MigrateDecisions;
import com.torneno.ix.ImportDriver;
import com.torneno.ix.data.ContentHaul;
import com.torneno.ix.data.ContentHaulHelperFactory;
import com.torneno.ix.data.content.ContentHaulHelper;
import com.torneno.ix.diagnostics.Diagnostics;
import com.torneno.object.locking.DesignObjectLockService;
import com.torneno.rules.decisions.Decision;
import com.torneno.rules.decisions.inputs.DecisionInputMetadata;
import com.torneno.rules.decisions.inputs.DecisionInputMetadataList;
import com.torneno.security.changelog.AuditLogLocationService;
import com.torneno.security.changelog.AuditLogLocationService.Location;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.DuplicateExpressionException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.RuleDefinition;
import com.google.common.collect.ImmutableSet;

import java.util.function.Supplier;

import org.junit.Test;

/** Import/export helper, migrations and user reference transformer, run through the started context. */
public class ImportExportTest {
  /**
   * Namespace used to write fully qualified type literals such as 'type!{NS}Integer' inside
   * expressions.
   */
  static final String NS = com.torneno.core.expr.portable.Type.SYSTEM_NAMESPACE;
  /**
   * Administrator context passed as the acting user to every helper call below.
   */
  static final ServiceContext ADMIN = ServiceContextFactory.getAdministratorServiceContext();
  /**
   * Alice's user reference in the uuid form the store holds; ALICE_NAME_REF is the username form
   * that export writes.
   */
  static final String ALICE_UUID_REF = "sys!reference(\"user\", \"_u-0001-alice\")";
  static final String ALICE_NAME_REF = "sys!reference(\"user\", \"alice\")";

  /**
   * Content service used to find decisions by name, read their current version, write versions and
   * read or set role maps.
   */
  static ContentService contentService() {
    return HostContext.bean(LegacyServiceProvider.class).getContentService();
  }

  /**
   * Builds one single-valued, unrestricted output column; for example, output(2, "Group") gives id
   * 2, name "o2" and type 'type!{NS}Group'.
   */
  static String output(int id, String type) {
    return "sys!dd_do(id: " + id + ", name: \"o" + id + "\", type: 'type!{" + NS + "}" + type
        + "', returnListType: false, restrictionType: sys!dd_dort(\"NONE\"))";
  }

  /** Saves a decision whose one rule gives alice (User), {Analysts} (Group) and {carol, Administrators} (UserOrGroup). */
  static Decision store(String name) throws Exception {
    // The one input is an Integer named "age", and the rule's ANY operator matches every age.
    // Output ids 1, 2 and 3 are the keys "1", "2" and "3" that the on-load validation map uses
    // later. Output 3 casts a mixed user and group list to a UserOrGroup list.
    String expr = "sys!dd_dd(hitPolicy: sys!dd_dhp(\"UNIQUE\"), inputs: {sys!dd_di(id: 1, name: \"age\", type: 'type!{" + NS
        + "}Integer', restrictionType: sys!dd_dirt(\"NONE\"))}, outputs: {" + output(1, "User") + ", " + output(2, "Group")
        + ", " + output(3, "UserOrGroup") + "}, rules: {sys!dd_dr(id: 1, inputs: {sys!dd_dri(id: 1, decisionInputId: 1, "
        + "operator: sys!dd_dop(operator: sys!dd_dopt(\"ANY\")))}, outputs: {sys!dd_dro(id: 1, decisionOutputId: 1, value: "
        + ALICE_UUID_REF + "), sys!dd_dro(id: 2, decisionOutputId: 2, value: {sys!reference(\"group\", \"_g-0102-analysts\")}), "
        + "sys!dd_dro(id: 3, decisionOutputId: 3, value: fn!cast('type!{" + NS + "}UserOrGroup?list', "
        + "{sys!reference(\"user\", \"_u-0003-carol\"), sys!reference(\"group\", \"_g-0101-admins\")}))})}, defaultOutputs: {})";
    // The evaluated value is turned into a TypedValue and wrapped as a DecisionDefinition so that
    // it can be saved.
    DecisionDefinition definition = new DecisionDefinition((TypedValue) HostContext.eval(expr).toTypedValue(),
        HostContext.bean(TypeService.class));
    // The default definition's RuleDefinition supplies the metadata; only its name and a parent id
    // of 301 are set here before it is attached.
    RuleDefinition ruleDefinition = HostContext.bean(DecisionDefinitionDefaultFunction.class).getDefaultDefinition().getRuleDefinition();
    ruleDefinition.setName(name);
    ruleDefinition.setParentId(301L);
    definition.setRuleDefinition(ruleDefinition);
    HostContext.bean(DecisionObjectType.class).save(definition);
    // Reading the decision back by name gives the stored object with its id, uuid and version.
    return (Decision) contentService().findByName(name, Decision.class);
  }

  static ContentHaulHelper helper(Decision decision) {
    // Each call gets a new, empty ContentHaul that the caller never reads, so only the helper's
    // changes to the decision itself are kept.
    return ContentHaulHelperFactory.getHelper(decision, new ContentHaul());
  }

  /** The decision as an export writes it (init, then populate). */
  static Decision export(Decision decision) {
    // Populate writes into the decision it was given, so the same instance is returned with its
    // export form.
    ContentHaulHelper helper = helper(decision);
    helper.init();
    helper.populate(null, ADMIN);
    return decision;
  }

  static Decision current(Long id) throws Exception {
    // Always reads the current version, so changes written by earlier helper calls are visible.
    return (Decision) contentService().getVersion(id, ContentConstants.VERSION_CURRENT);
  }

  @Test
  public void factoryGivesTheDecisionHelperAndTheIxFunctionsAreTheFourEnumFunctions() {
    // The factory picks the helper by object type, so an empty Decision is enough to check which
    // helper comes back.
    assertTrue(helper(new Decision()) instanceof DecisionContentHaulHelper);
    // The required function ids must be exactly these four, with no others.
    assertEquals(ImmutableSet.of(DecisionHitPolicyFunction.FN_ID, DecisionOperatorTypeFunction.FN_ID,
        DecisionInputRestrictionTypeFunction.FN_ID, DecisionOutputRestrictionTypeFunction.FN_ID),
        HostContext.bean(DecisionSpringConfig.class).getIxRequiredFunctions().keySet());
  }

  @Test
  public void exportNamesTheHaulWritesUsernamesAndClearsAForumOfZero() throws Exception {
    Decision decision = store("IxT Export");
    // A forum of 0 is set so the test can see populate clear it to null.
    decision.setForum(0L);
    ContentHaul haul = new ContentHaul();
    ContentHaulHelper helper = ContentHaulHelperFactory.getHelper(decision, haul);
    helper.init();
    helper.populate(null, ADMIN);
    assertEquals("IxT Export", haul.getIxObjectName());
    // The haul holds the very decision instance, not a copy of it.
    assertSame(decision, haul.getIxObject());
    assertNull(decision.getForum());
    String definition = decision.getDefinition();
    // Populate rewrote alice's uuid reference to her username, while the group reference keeps its
    // uuid.
    assertTrue(definition.contains(ALICE_NAME_REF));
    assertTrue(definition.contains("{sys!reference(\"group\", \"_g-0102-analysts\")}"));
    assertFalse(definition.contains("_u-0001-alice"));
  }

  @Test
  public void importAsNewRefusesAFunctionNameAndStoresUserUuidsUnderTheNewUuid() throws Exception {
    Decision decision = export(store("IxT Source"));
    // Clearing the id makes the exported decision look new to the import. The name "date" matches
    // the function fn!date and must be refused.
    decision.setId(null);
    decision.setName("date");
    try {
      helper(decision).validateForCreate("ixt-dup", ADMIN, new Diagnostics(), false);
      fail("a decision named like fn!date must be refused");
    } catch (DuplicateExpressionException e) {
      assertEquals(ErrorCode.RULE_IMPORT_DUPLICATE_EXPRESSION, e.getErrorCode());
    }
    decision.setName("IxT Imported");
    // The same decision under a free name passes validation, and create returns the new id that
    // current() reads back.
    helper(decision).validateForCreate("ixt-new", ADMIN, new Diagnostics(), false);
    Decision created = current(helper(decision).create("ixt-new", new ImportDriver(), ADMIN));
    // The uuid passed to create becomes the created decision's uuid.
    assertEquals("ixt-new", created.getUuid());
    // Import turned the username reference back into the uuid form.
    assertTrue(created.getDefinition().contains(ALICE_UUID_REF));
    assertFalse(created.getDefinition().contains(ALICE_NAME_REF));
  }

  @Test
  public void anImportedReferenceToAGroupThisEnvironmentLacksIsFlaggedOnLoad() throws Exception {
    Decision decision = export(store("IxT Missing Source"));
    decision.setId(null);
    decision.setName("IxT Missing");
    // Swaps the group uuid for one this environment does not hold before importing.
    decision.setDefinition(decision.getDefinition().replace("_g-0102-analysts", "_g-0999-gone"));
    helper(decision).create("ixt-missing", new ImportDriver(), ADMIN);
    // The on-load validation map is keyed by output id as text, and each value is a list of the
    // problems found for that output.
    Dictionary validations = (Dictionary) HostContext.eval("sys!decisiondesigner_getOutputValidationMap_onLoad("
        + "sys!getdecisiondefinition_appian_internal(uuid: \"ixt-missing\"))").getValue();
    // Only output 2, the group column, reports a problem; the user and UserOrGroup outputs report
    // none.
    assertEquals(1, ((Object[]) validations.get("2").getValue()).length);
    assertEquals(0, ((Object[]) validations.get("1").getValue()).length);
    assertEquals(0, ((Object[]) validations.get("3").getValue()).length);
  }

  @Test
  public void updateAndUpdateIncompleteWriteNewVersionsKeepingTheRoleMap() throws Exception {
    Decision stored = store("IxT Update");
    // Bob is given the editor role before the updates so the test can check that neither update
    // drops it.
    ContentRoleMap roleMap = new ContentRoleMap();
    roleMap.addUser(ContentRoleMap.ROLE_EDITOR, "_u-0002-bob");
    contentService().setRoleMap(stored.getId(), roleMap);
    Decision first = export(current(stored.getId()));
    first.setDescription("updated");
    // Update writes over the existing decision and returns its unchanged id.
    assertEquals(stored.getId(), helper(first).update(stored.getId(), stored.getUuid(), new ImportDriver(), ADMIN));
    Decision second = export(current(stored.getId()));
    helper(second).updateIncomplete(stored.getId(), stored.getUuid(), new ImportDriver(), ADMIN);
    Decision now = current(stored.getId());
    // After the store and two updates the current version id is 2. Each helper call set the new
    // version id on the object it wrote, giving 1 on first and 2 on second.
    assertEquals(Long.valueOf(2L), now.getVersionId());
    assertEquals(now.getVersionId(), second.getVersionId());
    assertEquals(Long.valueOf(1L), first.getVersionId());
    assertEquals("updated", now.getDescription());
    // The updated definition still holds the uuid form, because import converts the exported
    // usernames back.
    assertTrue(now.getDefinition().contains(ALICE_UUID_REF));
    assertEquals(roleMap, contentService().getRoleMap(stored.getId(), false));
  }

  @Test
  public void updateChecksTheDesignLockOnlyWhenAnAuditLocationOtherThanTheConfigurationLoaderIsSet() throws Exception {
    Decision stored = store("IxT Locked");
    DesignObjectLockService locks = HostContext.bean(DesignObjectLockService.class);
    // Bob holds the design lock for the rest of the test, until the finally block releases it.
    locks.lock(stored.getUuid(), "bob");
    try {
      // With no audit location set, the update goes through despite the lock.
      helper(current(stored.getId())).update(stored.getId(), stored.getUuid(), new ImportDriver(), ADMIN);
      // Under the configuration loader location the lock is also ignored.
      AuditLogLocationService.setCurrentLocation(Location.CONFIGURATION_LOADER);
      helper(current(stored.getId())).update(stored.getId(), stored.getUuid(), new ImportDriver(), ADMIN);
      // Under the import location the lock is checked, and the update must fail with
      // DESIGN_OBJECT_LOCKED.
      AuditLogLocationService.setCurrentLocation(Location.IMPORT);
      try {
        helper(current(stored.getId())).update(stored.getId(), stored.getUuid(), new ImportDriver(), ADMIN);
        fail("a locked decision must not be overwritten by an import");
      } catch (AppianException e) {
        assertEquals(ErrorCode.DESIGN_OBJECT_LOCKED, e.getErrorCode());
      }
    } finally {
      // Clearing the location and releasing the lock in finally means later tests see neither,
      // even when an assertion fails.
      AuditLogLocationService.clearCurrentLocation();
      locks.unlock(stored.getUuid());
    }
    // The two updates that went through made version 2; the refused update wrote no version.
    assertEquals(Long.valueOf(2L), current(stored.getId()).getVersionId());
  }

  @Test
  public void validateForUpdateRefusesARenameOntoAnotherDecisionsName() throws Exception {
    Decision stored = store("IxT Rename");
    store("IxT Rename Taken");
    Decision renamed = current(stored.getId());
    // Renames the first decision onto the name the second decision already has.
    renamed.setName("IxT Rename Taken");
    try {
      helper(renamed).validateForUpdate(stored.getId(), stored.getUuid(), ADMIN, new Diagnostics(), false);
      fail("a rename onto a taken name must be refused");
    } catch (AppianException e) {
      assertEquals(ErrorCode.APP_DESIGNER_NAME_NOT_UNIQUE, e.getErrorCode());
    }
  }

  @Test
  public void migrationsExternalizeAllowedValuesKeepAFailingOneAndTurnUsernamesIntoUuids() throws Exception {
    // An exported decision holds usernames, so this version looks like older content that
    // migration must convert.
    Decision old = export(store("IxT Migrate"));
    DecisionInputMetadata metadata = new DecisionInputMetadata();
    metadata.setInputId(1);
    metadata.setNameRef("age");
    // The allowed values use a namespace type literal, which migration rewrites into the
    // 'type!#id' form checked below.
    metadata.setAllowedValuesExpr("{fn!cast('type!{" + NS + "}Integer', 1)}");
    // The labels name a type in a namespace that does not exist here, so migration cannot convert
    // it and must leave the text as it is.
    metadata.setAllowedLabelsExpr("'type!{urn:nowhere}Nope'");
    DecisionInputMetadataList metadataList = new DecisionInputMetadataList();
    metadataList.add(metadata);
    old.setInputMetadataList(metadataList);
    // Writes the old-form decision straight to the content service as a new version, without going
    // through a helper.
    contentService().createVersion(old, null);

    // Runs the decision migration over the stored content.
    new MigrateDecisions().finish();

    Decision migrated = current(old.getId());
    // For example, if the Integer type id were 1, the values would read "{fn!cast('type!#1', 1)}".
    assertEquals("{fn!cast('type!#" + Type.INTEGER.getTypeId() + "', 1)}", migrated.getInputMetadataList().get(0).getAllowedValuesExpr());
    assertEquals("'type!{urn:nowhere}Nope'", migrated.getInputMetadataList().get(0).getAllowedLabelsExpr());
    // Migration also turned alice's username back into her uuid.
    assertTrue(migrated.getDefinition().contains(ALICE_UUID_REF));
    assertFalse(migrated.getDefinition().contains(ALICE_NAME_REF));
  }

  @Test
  public void transformerConvertsUserReferencesBothWaysAndLeavesAnEmptyExpressionAlone() throws Exception {
    Decision stored = store("IxT Transform");
    DecisionUserReferenceTransformer transformer = HostContext.bean(DecisionUserReferenceTransformer.class);
    // A one-element array lets the lambda count its calls, since a lambda cannot assign a local
    // variable.
    int[] calls = {0};
    Supplier<String> key = () -> {
      calls[0]++;
      return "ixt-key";
    };
    String withNames = transformer.convertUserUuidsToUsernamesForExport(stored.getDefinition(), stored.getUuid(), key);
    assertTrue(withNames.contains(ALICE_NAME_REF));
    // Carol's user reference inside the cast list becomes her username, while the admins group
    // keeps its uuid.
    assertTrue(withNames.contains("{sys!reference(\"user\", \"carol\"), sys!reference(\"group\", \"_g-0101-admins\")}"));
    String withUuids = transformer.convertUsernamesToUserUuidsOnImportOrMigration(withNames, stored.getUuid(), key);
    // The round trip gives back the stored definition except for every versionKey value, which
    // becomes the supplier's "ixt-key".
    assertEquals(stored.getDefinition().replaceAll("versionKey: \"[^\"]*\"", "versionKey: \"ixt-key\""), withUuids);
    // A null definition stays null and an empty one stays empty.
    assertNull(transformer.convertUserUuidsToUsernamesForExport(null, stored.getUuid(), key));
    assertEquals("", transformer.convertUsernamesToUserUuidsOnImportOrMigration("", stored.getUuid(), key));
    // The supplier ran twice over the four conversions.
    assertEquals(2, calls[0]);
  }
}
