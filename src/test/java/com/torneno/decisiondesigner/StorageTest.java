/*
 * Tests how decisions are saved, read, versioned, cloned, deleted and given role maps through the
 * decision object type, and how storage failures become error codes. Each test builds a definition
 * in one of two ways: definition() evaluates the FULL expression and attaches a rule definition,
 * while defaultDefinition() starts from the default definition function. The test saves it, then
 * fetches the stored Decision by id straight from the content service and compares the two.
 * Expected failures go through code(), which returns the error code of an object action exception.
 * The last test checks that the cache function evaluates its value only when the uuid and version
 * key miss.
 */
package com.torneno.decisiondesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.content.ContentData;
import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Expressions;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.core.util.FluentDictionary;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.functions.CacheDecision;
import com.torneno.decisiondesigner.functions.DecisionDefinitionDefaultFunction;
import com.torneno.expr.server.ServerAPI;
import com.torneno.object.action.delete.DeleteResult;
import com.torneno.object.action.security.RoleMapDefinitionFacade;
import com.torneno.object.action.security.RoleMapResult;
import com.torneno.object.action.security.RoleMapWriteResult;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.rules.decisions.Decision;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.RuleDefinition;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

/** Storage of decisions through DecisionObjectType and the content store, and the decision cache function. */
public class StorageTest {
  /**
   * Opens a type literal in the system namespace, and FULL's "T!" is replaced by it, so
   * "T!Integer'" becomes "'type!{" + namespace + "}Integer'".
   */
  private static final String NS = "'type!{" + com.torneno.core.expr.portable.Type.SYSTEM_NAMESPACE + "}";
  /**
   * Folder id that saved decisions are placed in, while ARCHIVE is the folder they are moved to;
   * tests use 999 as a parent that is not a folder.
   */
  private static final int RULES = 301;
  private static final int ARCHIVE = 302;

  /**
   * Inputs of every type (one LOOKUP), user/group/document outputs (one LOOKUP), operators keeping only the values they
   * take. T! is the type namespace, R0/O0 no restriction, "OP n op" rule input n of input n with operator op.
   */
  private static final String FULL = """
      sys!dd_dd(hitPolicy: sys!dd_dhp("RULE_ORDER"), isUnique: true, defaultAnnotation: "fallback",
        inputs: {
          sys!dd_di(id: 1, name: "n", type: T!Integer', description: "count", R0),
          sys!dd_di(id: 2, name: "x", type: T!Decimal', R0),
          sys!dd_di(id: 3, name: "b", type: T!Boolean', R0),
          sys!dd_di(id: 4, name: "d", type: T!Date', R0),
          sys!dd_di(id: 5, name: "t", type: T!Text', restrictionType: sys!dd_dirt("LOOKUP"),
            restriction: sys!dd_dirl(allowedLabels: {"Alpha", "Beta"}, allowedLabelsExpr: "{""Alpha"", ""Beta""}",
              allowedValues: {"a", "b"}, allowedValuesExpr: "fn!cast(T!Text?list', {""a"", ""b""})")),
          sys!dd_di(id: 6, name: "u", type: T!User', R0),
          sys!dd_di(id: 7, name: "g", type: T!Group', R0),
          sys!dd_di(id: 8, name: "ug", type: T!UserOrGroup', R0),
          sys!dd_di(id: 9, name: "doc", type: T!Document', R0),
          sys!dd_di(id: 10, name: "f", type: T!Folder', R0),
          sys!dd_di(id: 11, name: "df", type: T!DocumentOrFolder', R0),
          sys!dd_di(id: 12, name: "pm", type: T!ProcessModel', R0),
          sys!dd_di(id: 13, name: "ts", type: T!DateTime', R0)},
        outputs: {
          sys!dd_do(id: 1, name: "label", type: T!Text', returnListType: false, restrictionType: sys!dd_dort("LOOKUP"),
            restriction: sys!dd_dorl(allowedLabels: {"One"}, allowedLabelsExpr: "{""One""}", allowedValues: {"one"}, allowedValuesExpr: "{""one""}")),
          sys!dd_do(id: 2, name: "who", type: T!User', O0),
          sys!dd_do(id: 3, name: "team", type: T!Group', returnListType: true, restrictionType: sys!dd_dort("NONE")),
          sys!dd_do(id: 4, name: "file", type: T!Document', O0),
          sys!dd_do(id: 5, name: "owner", type: T!UserOrGroup', O0)},
        rules: {sys!dd_dr(id: 1, annotation: "first",
          inputs: {
            OP 1 "BETWEEN_INCLUSIVE", value1: 1, value2: 9)),
            OP 2 "LESS_THAN", value1: 2.5)),
            OP 3 "EQUALS", value1: true)),
            OP 4 "GREATER_THAN", value1: fn!date(2024, 1, 31))),
            OP 5 "IN", value1: {"a", "b"})),
            OP 6 "EQUALS", value1: sys!reference("user", "_u-0001-alice"))),
            OP 7 "NOT", value1: fn!cast(T!Group', 101))),
            OP 8 "IN",
              value1: fn!cast(T!UserOrGroup?list', {sys!reference("user", "_u-0002-bob"), fn!cast(T!Group', 102)}))),
            OP 9 "EQUALS", value1: fn!cast(T!Document', 201))),
            OP 10 "EQUALS", value1: fn!cast(T!Folder', 301))),
            OP 11 "EQUALS",
              value1: fn!cast(T!DocumentOrFolder', fn!cast(T!Folder', 302)))),
            OP 12 "EQUALS", value1: fn!cast(T!ProcessModel', 401))),
            OP 13 "LESS_THAN_EQUALS", value1: fn!datetime(2024, 2, 3, 4, 5, 6)))},
          outputs: {
            sys!dd_dro(id: 1, decisionOutputId: 1, value: "one"),
            sys!dd_dro(id: 2, decisionOutputId: 2, value: sys!reference("user", "_u-0003-carol")),
            sys!dd_dro(id: 3, decisionOutputId: 3, value: fn!cast(T!Group?list', {101, 102})),
            sys!dd_dro(id: 4, decisionOutputId: 4, value: fn!cast(T!Document', 202)),
            sys!dd_dro(id: 5, decisionOutputId: 5, value: fn!cast(T!UserOrGroup', sys!reference("user", "_u-0001-alice")))})},
        defaultOutputs: {
          sys!dd_dro(id: 1, decisionOutputId: 1, value: "one"),
          sys!dd_dro(id: 2, decisionOutputId: 2, value: sys!reference("user", "_u-0002-bob")),
          sys!dd_dro(id: 3, decisionOutputId: 3),
          sys!dd_dro(id: 4, decisionOutputId: 4, value: fn!cast(T!Document', 201)),
          sys!dd_dro(id: 5, decisionOutputId: 5, value: fn!cast(T!UserOrGroup', fn!cast(T!Group', 101)))})
      """.replace("T!", NS).replace("R0", "restrictionType: sys!dd_dirt(\"NONE\")")
      .replace("O0", "returnListType: false, restrictionType: sys!dd_dort(\"NONE\")")
      .replaceAll("OP (\\d+) (\"\\w+\")", "sys!dd_dri(id: $1, decisionInputId: $1, operator: sys!dd_dop(operator: sys!dd_dopt($2)");

  /**
   * Saves and reads go through this bean, while contentService below reads back what was really
   * stored.
   */
  private final DecisionObjectType objectType = HostContext.bean(DecisionObjectType.class);
  private final ContentService contentService = HostContext.bean(LegacyServiceProvider.class).getContentService();

  /**
   * Evaluates the expression on the host, wraps the result as a DecisionDefinition, and attaches a
   * rule definition whose description is the name plus " description" and whose parent may be
   * null. A null parent is used where only the decision fields are compared.
   */
  private static DecisionDefinition definition(String expression, String name, Long parent) {
    TypeService typeService = HostContext.bean(TypeService.class);
    // The constructor takes a TypedValue, so the evaluated Value is converted first.
    DecisionDefinition definition = new DecisionDefinition((TypedValue) API.valueToTypedValue(HostContext.eval(expression)), typeService);
    RuleDefinition ruleDefinition = new RuleDefinition(typeService);
    ruleDefinition.setName(name);
    ruleDefinition.setDescription(name + " description");
    ruleDefinition.setParentId(parent);
    definition.setRuleDefinition(ruleDefinition);
    return definition;
  }

  /** A default definition (it has a uuid) named and placed in the Rules folder. */
  private static DecisionDefinition defaultDefinition(String name) {
    // Starts from the function's default, so the rule definition already carries the uuid the
    // tests later read by.
    DecisionDefinition definition = HostContext.bean(DecisionDefinitionDefaultFunction.class).getDefaultDefinition();
    definition.getRuleDefinition().setName(name);
    definition.getRuleDefinition().setParentId((long) RULES);
    return definition;
  }

  private Decision stored(Number id) throws Exception {
    // Reads the current version by content id, which is how a saved decision is checked
    // independently of objectType.
    return (Decision) contentService.getVersion(id.longValue(), ContentConstants.VERSION_CURRENT);
  }

  /**
   * Returns the error code when the action throws an object action exception. Any other exception
   * becomes an AssertionError so it cannot pass as an expected code, and an action that does not
   * throw fails the test.
   */
  private static ErrorCode code(ThrowingRunnable action) {
    try {
      action.run();
    } catch (AppianObjectActionException e) {
      return e.getErrorCode();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    fail("no error");
    return null;
  }

  /**
   * Lets the lambdas passed to code() throw checked exceptions, which Runnable does not allow.
   */
  private interface ThrowingRunnable {
    void run() throws Exception;
  }

  @Test
  public void saveCreatesDecisionContentAndClearsValuesTheOperatorDoesNotTake() throws Exception {
    DecisionDefinition definition = definition(FULL.replace("value1: 2.5)", "value1: 2.5, value2: 7.5)"), "StoreNew", (long) RULES);
    // A new definition has no id, so save creates content and its identifier is the new content
    // id.
    Number id = objectType.save(definition).getIdentifier();

    Decision decision = stored(id);
    assertEquals("StoreNew", decision.getName());
    assertEquals("StoreNew description", decision.getDescription());
    assertEquals(Long.valueOf(RULES), decision.getParent());
    assertEquals(DecisionHitPolicy.RULE_ORDER, decision.getHitPolicy());
    assertEquals(Integer.valueOf(143), decision.getSecurity());
    // One parameter per decision input in FULL, kept in input order, so index 7 is input 8, "ug".
    assertEquals(13, decision.getParams().length);
    assertEquals("ug", decision.getParams()[7].getName());
    assertEquals(AppianTypeLong.USER_OR_GROUP, decision.getParams()[7].getInstanceType());
    // LOOKUP expressions go to the metadata in stored form (type ids); the literal lists stay on the restriction
    assertEquals("fn!cast('type!#1003', {\"a\", \"b\"})", decision.getInputMetadataList().get(0).getAllowedValuesExpr());
    // This labels expression holds no type literal, so it is stored unchanged.
    assertEquals("{\"One\"}", decision.getOutputMetadataList().get(0).getAllowedLabelsExpr());
    // Output 3 has returnListType true, so its stored type name gains "?list" and keeps the
    // by-namespace form.
    assertEquals("{" + com.torneno.core.expr.portable.Type.SYSTEM_NAMESPACE + "}Group?list", decision.getOutputMetadataList().get(2).getTypeName());
    // The stored definition wraps the decision in a cache call keyed by its uuid. It ends by
    // binding each decision input id to its rule input, the last being 13 to ri!ts.
    assertTrue(decision.getDefinition().startsWith("fn!override_exception_appian_internal(fn!with(local!decisiondefinition: "
        + "sys!decisiondesigner_cache(uuid: \""));
    assertTrue(decision.getDefinition().endsWith("sys!dd_dei(decisionInputId:13,value:'ri!ts')})))"));
    // Inside the definition text the lookup expression is only a null Text cast, while the real
    // expression is kept in the input metadata.
    assertTrue(decision.getDefinition().contains("allowedValuesExpr: fn!cast(" + NS + "Text', null)"));
    assertTrue(decision.getDefinition().contains("operator: sys!dd_dopt(\"LESS_THAN\"), value1: 2.5, value2: null)"));
  }

  @Test
  public void storedFormRoundTripsEveryFieldAndReadFillsTheRuleDefinition() throws Exception {
    Number id = objectType.save(definition(FULL, "StoreRoundTrip", (long) RULES)).getIdentifier();
    Decision decision = stored(id);

    // Reads by uuid and fills the rule definition from the stored Decision's own fields.
    DecisionDefinition read = objectType.read(decision.getUuid());
    RuleDefinition ruleDefinition = read.getRuleDefinition();
    assertEquals(decision.getUuid(), ruleDefinition.getUuid());
    assertEquals(Long.valueOf(id.longValue()), ruleDefinition.getId());
    // A first save is version 0 and is also the latest version.
    assertEquals(Long.valueOf(0), ruleDefinition.getVersion());
    assertEquals(Long.valueOf(0), ruleDefinition.getLatestVersionNumber());
    assertEquals("StoreRoundTrip description", ruleDefinition.getDescription());
    assertEquals(decision.getDefinition(), ruleDefinition.getExpression());
    assertEquals(decision.getUpdatedTimestamp(), ruleDefinition.getModified());
    assertEquals(Long.valueOf(RULES), ruleDefinition.getParentId());
    // isUnique was true in FULL but reads back null, so the expected value clears it too.
    assertNull(read.isIsUnique());

    // Built from the same FULL text. The rule definition is dropped on both sides so that the
    // comparison covers only the decision fields.
    DecisionDefinition expected = definition(FULL, "", null);
    expected.setIsUnique(null);
    expected.setRuleDefinition(null);
    read.setRuleDefinition(null);
    // includes the LOOKUP expressions put back from the metadata in their by-namespace form
    assertEquals(expected.toTypedValue(), read.toTypedValue());
  }

  @Test
  public void saveWithIdAddsVersionKeepsRoleMapMovesAndOldVersionsStayReadable() throws Exception {
    DecisionDefinition definition = defaultDefinition("StoreVersions");
    String uuid = definition.getRuleDefinition().getUuid();
    Long id = objectType.save(definition).getIdentifier().longValue();
    // The cache call in the stored text carries the default definition's uuid.
    assertTrue(stored(id).getDefinition().contains("sys!decisiondesigner_cache(uuid: \"" + uuid + "\","));
    // The role map is set directly on the content so the test can check that a later save keeps
    // it.
    ContentRoleMap roleMap = new ContentRoleMap();
    roleMap.addUser(ContentRoleMap.ROLE_EDITOR, "_u-0002-bob");
    contentService.setRoleMap(id, roleMap);

    DecisionDefinition current = objectType.read(uuid);
    current.getInputs().get(0).setName("age");
    current.getRuleDefinition().setParentId((long) ARCHIVE);
    // Saving a definition that already has an id adds a version to the same content instead of
    // creating new content.
    assertEquals(id.longValue(), objectType.save(current).getIdentifier().longValue());

    Decision decision = stored(id);
    // The version id goes from 0 to 1 after the second save.
    assertEquals(Long.valueOf(1), decision.getVersionId());
    assertEquals(Long.valueOf(ARCHIVE), decision.getParent());
    assertEquals("age", decision.getParams()[0].getName());
    // Neither the move to ARCHIVE nor the new version replaces the role map.
    assertEquals(roleMap, contentService.getRoleMap(id, false));

    String metric = "decisionDesigner.versions.viewOldVersion";
    // The metric is a running sum shared by all tests, so only the difference from this reading is
    // checked.
    long before = ProductMetricsAggregatedDataCollector.getSum(metric);
    DecisionDefinition old = objectType.read(uuid, 0);
    // Version 0 still has the default first input name "input1", from before the rename.
    assertEquals("input1", old.getInputs().get(0).getName());
    assertEquals(Long.valueOf(0), old.getRuleDefinition().getVersion());
    assertEquals(Long.valueOf(1), old.getRuleDefinition().getLatestVersionNumber());
    // Exactly one old-version read happened since "before" was taken.
    assertEquals(1, ProductMetricsAggregatedDataCollector.getSum(metric) - before);
  }

  @Test
  public void storageErrorsMapToTheirCodes() throws Exception {
    assertEquals(ErrorCode.APP_DESIGNER_ACTION_OBJECT_DOES_NOT_EXIST, code(() -> objectType.read("store-no-such-uuid")));
    // Parent 999 is not a folder, so a new save fails before anything is stored.
    assertEquals(ErrorCode.APP_DESIGNER_FOLDER_NOT_FOUND, code(() -> objectType.save(definition(FULL, "StoreNoFolder", 999L))));

    DecisionDefinition definition = defaultDefinition("StoreErrors");
    Long id = objectType.save(definition).getIdentifier().longValue();
    DecisionDefinition current = objectType.read(definition.getRuleDefinition().getUuid());
    current.getRuleDefinition().setParentId(999L);
    assertEquals(ErrorCode.APP_DESIGNER_FOLDER_NOT_FOUND, code(() -> objectType.save(current)));
    // Making the decision its own parent is rejected as a recursive move.
    current.getRuleDefinition().setParentId(id);
    assertEquals(ErrorCode.MOVE_CONTENT_ACTION_ILLEGAL_RECURSION, code(() -> objectType.save(current)));
    // Neither failed save added a version.
    assertEquals(Long.valueOf(0), stored(id).getVersionId());

    // With the parent cleared, the save by another user is expected to fail on folder modify
    // permission.
    current.getRuleDefinition().setParentId(null);
    // The lambda cannot assign locals, so results leave the other user's context through this
    // array and are asserted afterwards.
    ErrorCode[] asCarol = new ErrorCode[2];
    SpringSecurityContextHelper.runAs(new ServiceContext("carol", Locale.US), () -> {
      asCarol[0] = code(() -> objectType.read(definition.getRuleDefinition().getUuid()));
      asCarol[1] = code(() -> objectType.save(current));
    });
    assertEquals(ErrorCode.APP_DESIGNER_ACTION_PERMISSION_DENIED, asCarol[0]);
    assertEquals(ErrorCode.APP_DESIGNER_FOLDER_MODIFY_PERMISSION_DENIED, asCarol[1]);
  }

  @Test
  public void getDecisionDefinitionFunctionReadsCurrentOrGivenVersion() throws Exception {
    DecisionDefinition definition = defaultDefinition("StoreFunction");
    String uuid = definition.getRuleDefinition().getUuid();
    objectType.save(definition);
    DecisionDefinition current = objectType.read(uuid);
    current.getRuleDefinition().setDescription("second");
    objectType.save(current);

    // The call is left open so that a version argument can be appended or the call closed.
    String call = "sys!getdecisiondefinition_appian_internal(uuid: \"" + uuid + "\"";
    // Without a version the latest is read, which is version 1 with the "second" description.
    DecisionDefinition latest = new DecisionDefinition(ServerAPI.valueToTypedValue(HostContext.eval(call + ")")), HostContext.bean(TypeService.class));
    DecisionDefinition first = new DecisionDefinition(ServerAPI.valueToTypedValue(HostContext.eval(call + ", version: 0)")), HostContext.bean(TypeService.class));
    assertEquals("second", latest.getRuleDefinition().getDescription());
    assertEquals(Long.valueOf(1), latest.getRuleDefinition().getVersion());
    // Version 0 still has the default definition's null description.
    assertNull(first.getRuleDefinition().getDescription());
    assertEquals(Long.valueOf(0), first.getRuleDefinition().getVersion());
    try {
      // The function reports an unknown uuid as a DecisionRuntimeException with the generic
      // decision code, not as an object action exception.
      HostContext.eval("sys!getdecisiondefinition_appian_internal(uuid: \"store-unknown\")");
      fail("no error");
    } catch (DecisionRuntimeException e) {
      assertEquals(ErrorCode.DECISION_GENERIC_ERROR, e.getErrorCode());
    }
  }

  @Test
  public void cloneStoresTheStoredDefinitionUnderTheGivenProperties() throws Exception {
    DecisionDefinition definition = defaultDefinition("StoreCloneSource");
    Long id = objectType.save(definition).getIdentifier().longValue();
    DecisionDefinition edited = objectType.read(definition.getRuleDefinition().getUuid());
    edited.getRuleDefinition().setName("StoreCloneCopy");
    edited.getRuleDefinition().setDescription("copied");
    edited.getRuleDefinition().setParentId((long) ARCHIVE);
    // This input rename is never saved, so the clone must not carry it.
    edited.getInputs().get(0).setName("unsaved");

    // Clone takes name, description and parent from the edited definition.
    Decision copy = stored(objectType.clone(edited).getIdentifier());
    assertFalse(id.equals(copy.getId()));
    assertEquals("StoreCloneCopy", copy.getName());
    assertEquals("copied", copy.getDescription());
    assertEquals(Long.valueOf(ARCHIVE), copy.getParent());
    // The copy's definition text equals the stored source's text, which is why the unsaved rename
    // is absent.
    assertEquals(stored(id).getDefinition(), copy.getDefinition());
    assertEquals("input1", objectType.read(copy.getUuid()).getInputs().get(0).getName());
  }

  @Test
  public void deleteReportsEachIdAndRemovesTheContent() throws Exception {
    Long one = objectType.save(defaultDefinition("StoreDeleteOne")).getIdentifier().longValue();
    Long two = objectType.save(defaultDefinition("StoreDeleteTwo")).getIdentifier().longValue();
    // The first delete succeeds, so `one` is already gone when the list below repeats it.
    assertTrue(objectType.delete(new TypedValue(AppianTypeLong.DECISION, one)).isSuccess());
    List<DeleteResult> results = objectType.delete(List.of(new TypedValue(AppianTypeLong.DECISION, two),
        new TypedValue(AppianTypeLong.DECISION, one)));
    // Results follow the order of the list: `two` succeeds and the repeated `one` fails.
    assertTrue(results.get(0).isSuccess());
    assertFalse(results.get(1).isSuccess());
    assertNull(contentService.findByName("StoreDeleteOne", Decision.class));
    assertNull(contentService.findByName("StoreDeleteTwo", Decision.class));
  }

  @Test
  public void roleMapsAreWrittenAndReadPerIdentifier() throws Exception {
    Long id = objectType.save(defaultDefinition("StoreRoles")).getIdentifier().longValue();
    String uuid = stored(id).getUuid();
    // The same decision is addressed by id here and by uuid string below; 99999 is expected to
    // match no decision.
    Value byId = Type.DECISION.valueOf(id.intValue());
    Value missing = Type.DECISION.valueOf(99999);
    RoleMapDefinitionFacade roles = new RoleMapDefinitionFacade().addUser(ContentRoleMap.ROLE_VIEWER, "carol")
        .addGroup(ContentRoleMap.ROLE_EDITOR, 102L);

    // Ids that do not match are reported as invalid rather than failing the whole call.
    RoleMapWriteResult written = objectType.setRoleMap(List.of(Type.STRING.valueOf(uuid), missing), roles);
    assertEquals(1, written.getSuccessIds().size());
    assertEquals(List.of(missing), written.getInvalidIds());
    // A role map naming a user that is not found fails the whole call with the unexpected-error
    // code.
    assertEquals(ErrorCode.APP_DESIGNER_ACTION_UNEXPECTED_ERROR, code(() -> objectType.setRoleMap(List.of(byId),
        new RoleMapDefinitionFacade().addUser(ContentRoleMap.ROLE_VIEWER, "nobody"))));

    RoleMapResult read = objectType.getRoleMaps(Set.of(byId, missing));
    // Role maps are keyed by the typed value of the identifier that was given.
    RoleMapDefinitionFacade stored = read.getRoleMaps().get(ServerAPI.valueToTypedValue(byId));
    assertEquals(Set.of("carol"), stored.getUsers(ContentRoleMap.ROLE_VIEWER));
    assertEquals(Set.of(102L), stored.getGroups(ContentRoleMap.ROLE_EDITOR));
    assertEquals(Set.of(ServerAPI.valueToTypedValue(missing)), read.getInvalidIds());
  }

  @Test
  public void objectPropertiesGiveADefaultDefinitionAndAContentBean() {
    Value properties = FluentDictionary.create().put("id", Type.INTEGER.valueOf(42)).put("name", Type.STRING.valueOf("StoreProps"))
        .put("description", Type.STRING.valueOf("from properties")).put("parent", Type.FOLDER.valueOf((long) ARCHIVE)).toValue();
    // Builds a definition from plain properties. The id and name go onto the rule definition, and
    // the rules come from the default definition, 4 of them.
    DecisionDefinition definition = objectType.objectFromTv(ServerAPI.valueToTypedValue(properties));
    assertEquals(Long.valueOf(42), definition.getRuleDefinition().getId());
    assertEquals("StoreProps", definition.getRuleDefinition().getName());
    assertEquals(4, definition.getRules().size());

    // Builds a content bean from the same properties without storing it: default hit policy, two
    // params, a cache call keyed by its own uuid, and an empty role map.
    ContentData bean = objectType.getBeanFromDto(properties);
    Decision decision = (Decision) bean.getContent();
    assertEquals(Long.valueOf(42), decision.getId());
    assertEquals("from properties", decision.getDescription());
    assertEquals(Long.valueOf(ARCHIVE), decision.getParent());
    assertEquals(DecisionHitPolicy.UNIQUE, decision.getHitPolicy());
    assertEquals(2, decision.getParams().length);
    assertTrue(decision.getDefinition().contains("sys!decisiondesigner_cache(uuid: \"" + decision.getUuid() + "\""));
    assertEquals(new ContentRoleMap(), bean.getRoleMap());
  }

  @Test
  public void cacheFunctionEvaluatesValueOnlyOnANewUuidOrVersionKey() {
    // Trace: k1 evaluates 1. k1 again is a hit and returns 1 without running the failing value. k2
    // is a miss and gives 2. k1 then gives 3, so only the latest key per uuid is remembered.
    String call = "sys!decisiondesigner_cache(uuid: \"store-cache\", versionKey: ";
    assertEquals(1, HostContext.eval(call + "\"k1\", value: 1)").intValue());
    // a hit does not evaluate value: a failing value is not run
    assertEquals(1, HostContext.eval(call + "\"k1\", value: sys!getdecisiondefinition_appian_internal(uuid: \"none\"))").intValue());
    assertEquals(2, HostContext.eval(call + "\"k2\", value: 2)").intValue());
    assertEquals(3, HostContext.eval(call + "\"k1\", value: 3)").intValue());
    try {
      // Calling eval directly with already evaluated Values is rejected, because the function must
      // receive its arguments unevaluated to skip them on a hit.
      AppianScriptContext context = HostContext.scriptContext();
      ((CacheDecision) Expressions.getSpecialFactory(CacheDecision.FN_ID).newInstance()).eval(EvalPath.init(), context,
          new Value[] {Type.STRING.valueOf("store-cache"), Type.STRING.valueOf("k1"), Type.INTEGER.valueOf(4)});
      fail("pre-evaluated arguments were accepted");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("pre-evaluated"));
    }
  }
}
