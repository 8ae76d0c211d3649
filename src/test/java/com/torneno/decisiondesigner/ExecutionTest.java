/*
 * Runs decision tables through the execute functions and checks their results, their errors and
 * the way outputs are shaped. Tables are built as sys!dd_dd expression strings from shared input,
 * output and row constants, with inputs given as id/value pairs. execute returns a dictionary with
 * success, result (outputs and hits) and error, while executeAsRule returns only the outputs and
 * raises on failure. The last four tests cover the output shapes, one for each pairing of a single
 * or multiple hit policy with one or several output columns. One test also stores a definition in
 * its stored expression form and checks that evaluating it with rule inputs bound gives the same
 * result as executeAsRule.
 */
package com.torneno.decisiondesigner;

import static com.torneno.decisiondesigner.DecisionExpr.in;
import static com.torneno.decisiondesigner.DecisionExpr.list;
import static com.torneno.decisiondesigner.DecisionExpr.op;
import static com.torneno.decisiondesigner.DecisionExpr.ops;
import static com.torneno.decisiondesigner.DecisionExpr.out;
import static com.torneno.decisiondesigner.DecisionExpr.q;
import static com.torneno.decisiondesigner.DecisionExpr.rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Expressions;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.exceptions.IssuedException;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.decisiondesigner.service.DecisionStorageConvertor;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.RuleDefinition;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.junit.Test;

/** The execution jobs through the registered functions, and the four output formatters they end in. */
public class ExecutionTest {
  /**
   * Column constants share ids with the rows: input 1 is age and input 2 city; OUT_BAND and
   * OUT_TAGS both use output id 1, so only one of them fits a table.
   */
  static final String IN_AGE = in(1, "age", "Integer");
  static final String IN_CITY = in(2, "city", "Text");
  static final String OUT_BAND = out(1, "band", "Text", false);
  static final String OUT_SCORE = out(2, "score", "Integer", false);
  static final String OUT_TAGS = out(1, "tags", "Text", true);
  /**
   * Outputs band and score; a cell for every input, as the uniqueness check needs. Rows: under 18; 18..64 in Paris or
   * Rome; 65 and over; anyone in Rome (overlaps rows 2 and 3).
   */
  static final String[] ROWS = {
      rule(1, ops(op("LESS_THAN", 18), op("ANY")), q("minor"), "1"),
      rule(2, ops(op("BETWEEN_INCLUSIVE", 18, 64), op("IN", list(q("Paris"), q("Rome")))), q("adult"), "2"),
      rule(3, ops(op("GREATER_THAN_EQUALS", 65), op("ANY")), q("senior"), "3"),
      rule(4, ops(op("ANY"), op("EQUALS", q("rome"))), q("roman"), "4")};

  /** Default outputs for output columns 1, 2, ... in order; null leaves the value out. */
  static String defaults(String... values) {
    // Default output entries carry only the column id and, when given, the value; they have no id
    // of their own.
    String[] outputs = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      outputs[i] = "sys!dd_dro(decisionOutputId: " + (i + 1) + (values[i] == null ? "" : ", value: " + values[i]) + ")";
    }
    return list(outputs);
  }

  /**
   * A null hit policy leaves the argument out entirely. The default values go to defaults(), which
   * fails on a null array, so callers cast a lone null to String.
   */
  static String table(String hitPolicy, String[] inputs, String[] outputs, String[] rows, String... defaults) {
    return "sys!dd_dd(" + (hitPolicy == null ? "" : "hitPolicy: sys!dd_dhp(" + q(hitPolicy) + "), ") + "inputs: "
        + list(inputs) + ", outputs: " + list(outputs) + ", rules: " + list(rows) + ", defaultOutputs: "
        + defaults(defaults) + ")";
  }

  /**
   * Varargs shorthand for building String arrays inline.
   */
  static String[] of(String... items) {
    return items;
  }

  /**
   * Takes alternating input ids and values, for example (1, 30, 2, q("Rome")) gives two sys!dd_dei
   * entries; an odd count runs past the end of the array.
   */
  static String inputs(Object... idValue) {
    StringBuilder text = new StringBuilder("{");
    for (int i = 0; i < idValue.length; i += 2) {
      text.append(i == 0 ? "" : ", ").append("sys!dd_dei(decisionInputId: ").append(idValue[i]).append(", value: ")
          .append(idValue[i + 1]).append(")");
    }
    return text.append("}").toString();
  }

  /**
   * The shouldValidate flag decides whether table checks run before matching; with false, a blank
   * cell simply fails to match.
   */
  static Value execute(String table, String inputs, boolean validate) {
    return HostContext.eval("sys!decisiondesigner_execute_appian_internal(decisionDefinition: " + table
        + ", executionInputs: " + inputs + ", shouldValidate: " + validate + ")");
  }

  static Value executeAsRule(String table, String inputs) {
    return HostContext.eval("sys!decisiondesigner_execute_as_rule_appian_internal(decisionDefinition: " + table
        + ", executionInputs: " + inputs + ")");
  }

  /** The value under the keys of nested dictionaries and maps. */
  static Value at(Value value, String... keys) {
    // Each step unwraps the value and then reads the key from either a Dictionary or an
    // ImmutableDictionary, whichever the result holds.
    Value v = Expressions.unwrap(value);
    for (String key : keys) {
      Object d = v.getValue();
      v = Expressions.unwrap(d instanceof Dictionary ? ((Dictionary) d).get(key) : ((ImmutableDictionary) d).get(key));
    }
    return v;
  }

  static String keys(Value value) {
    // Sorting makes the hit keys order-free, so rows 4 and 2 read as "2,4".
    String[] keys = ((Dictionary) Expressions.unwrap(value).getValue()).getKeys();
    return Arrays.stream(keys).sorted().collect(Collectors.joining(","));
  }

  static String error(String table, String inputs) {
    // Only validated runs are checked here, and the run must report success false.
    Value result = execute(table, inputs, true);
    assertEquals(false, at(result, "success").booleanValue());
    return at(result, "error").toString();
  }

  /**
   * Uses the first three rows, which do not overlap, and has no default band value.
   */
  static final String UNIQUE_TABLE = table("UNIQUE", of(IN_AGE, IN_CITY), of(OUT_BAND), Arrays.copyOf(ROWS, 3),
      (String) null);
  /**
   * A single-input row for tables with only the age column.
   */
  static final String[] UNDER_18 = of(rule(1, ops(op("LESS_THAN", 18)), q("minor")));

  @Test
  public void executeReturnsOutputsAndHits() {
    // City "ROME" still matches IN {"Paris", "Rome"}, so the IN comparison ignores case; hits are
    // keyed by rule id.
    Value result = execute(UNIQUE_TABLE, inputs(1, 30, 2, q("ROME")), true);
    assertEquals(true, at(result, "success").booleanValue());
    assertEquals("adult", at(result, "result", "outputs").toString());
    assertEquals("2", keys(at(result, "result", "hits")));

    String[] inputColumns = of(IN_AGE, IN_CITY);
    // Age 30 in Rome matches rows 2 and 4. FIRST keeps row 2 only, while RULE_ORDER keeps both in
    // row order.
    Value first = execute(table("FIRST", inputColumns, of(OUT_BAND), ROWS), inputs(1, 30, 2, q("Rome")), true);
    assertEquals("adult", at(first, "result", "outputs").toString());
    Value all = execute(table("RULE_ORDER", inputColumns, of(OUT_BAND), ROWS), inputs(1, 30, 2, q("Rome")), true);
    assertEquals("adult; roman", at(all, "result", "outputs").toString());
    assertEquals("2,4", keys(at(all, "result", "hits")));

    // With no row matching, the only hit key is isDefault.
    Value none = execute(UNIQUE_TABLE, inputs(1, 30, 2, q("Oslo")), true);
    assertEquals("isDefault", keys(at(none, "result", "hits")));
  }

  @Test
  public void executeGivesTheErrorDictionaryForEachFailure() {
    String[] inputColumns = of(IN_AGE, IN_CITY);
    String rows = table("FIRST", inputColumns, of(OUT_BAND), ROWS);
    // With all four rows, including the overlapping fourth, the UNIQUE table fails with a
    // more-than-one-row error.
    assertTrue(error(table("UNIQUE", inputColumns, of(OUT_BAND), ROWS), inputs(1, 30)).contains("more than one row"));
    // The literal null for the inputs is reported as an error, not raised.
    assertTrue(error(rows, "null").endsWith("Inputs cannot be null"));
    // A table with no output columns is rejected.
    assertTrue(error(table("FIRST", of(IN_AGE), of(), of()), inputs(1, 30)).endsWith("at least one output column"));
    // Row 2's IN cell has no value, so validation names the input city and row 2.
    String blank = table("FIRST", inputColumns, of(OUT_BAND), of(ROWS[0], rule(2, ops(op("ANY"), op("IN")), q("x"))));
    assertEquals("A value is required for input \"city\" in row 2.", error(blank, inputs(1, 30)));
    // Text given for an Integer input gives a type mismatch naming both types.
    assertTrue(error(rows, inputs(1, q("thirty"))).contains("expected: Integer received: Text"));
    // Without a hit policy no executor is found, and the message shows null.
    String noHitPolicy = table(null, of(IN_AGE), of(OUT_BAND), of());
    assertEquals("No executor found for hitPolicy: null", error(noHitPolicy, inputs(1, 3)));
    // without validation the blank IN cell simply does not match
    assertEquals("minor", at(execute(blank, inputs(1, 3), false), "result", "outputs").toString());
  }

  /**
   * The execution counter is read before and after; the two as-rule runs, one of them failing,
   * together with one validated execute call inside error(), raise it by exactly two.
   */
  @Test
  public void executeAsRuleReturnsTheOutputsAloneAndRaisesFailures() {
    String key = "decision.execution.totalCount";
    long before = ProductMetricsAggregatedDataCollector.getCount(key);
    String twoColumns = table("FIRST", of(IN_AGE, IN_CITY), of(OUT_BAND, OUT_SCORE), ROWS);
    // Age 70 with no city first matches row 3, and two output columns come back as one dictionary.
    assertEquals("{band: senior, score: 3}", executeAsRule(twoColumns, inputs(1, 70)).toString());
    String notUnique = table("UNIQUE", of(IN_AGE, IN_CITY), of(OUT_BAND), ROWS);
    try {
      executeAsRule(notUnique, inputs(1, 30));
      fail();
    } catch (RuntimeException e) {
      // The failure surfaces as a RuntimeException whose cause is an IssuedException carrying the
      // same text as execute's error entry.
      assertTrue(e.getCause() instanceof IssuedException);
      assertEquals(error(notUnique, inputs(1, 30)), e.getCause().getMessage());
    }
    assertEquals(before + 2, ProductMetricsAggregatedDataCollector.getCount(key));
  }

  /**
   * Gives "success/errorCode", and the code is empty on success, which makes "true/".
   */
  static String validate(String table) {
    Value result = HostContext.eval("sys!decisiondesigner_validateForExecution(" + table + ")");
    return at(result, "success").booleanValue() + "/" + at(result, "errorCode");
  }

  @Test
  public void validateForExecutionReportsTheErrorCodeOrAMalformedTable() {
    assertEquals("true/", validate(UNIQUE_TABLE));
    String blank = table("FIRST", of(IN_AGE), of(OUT_BAND), of(rule(1, ops(op("GREATER_THAN")), q("x"))));
    // A GREATER_THAN cell with no value gives the value-required code.
    assertEquals("false/DECISION_EXEC_RUNTIME_VALUE_REQUIRED", validate(blank));
    // A rule input with no operator fails with an empty error code.
    String noOperator = "sys!dd_dr(id: 1, inputs: {sys!dd_dri(decisionInputId: 1)})";
    assertEquals("false/", validate(table("FIRST", of(IN_AGE), of(OUT_BAND), of(noOperator))));
  }

  @Test
  public void storedDecisionRunsWithItsRuleInputsBound() {
    // RULE_ORDER with a Decimal list second output; the default is "none" for band and nothing for
    // score.
    String design = table("RULE_ORDER", of(IN_AGE, IN_CITY), of(OUT_BAND, out(2, "score", "Decimal", true)),
        of(rule(1, ops(op("LESS_THAN", 18), op("ANY")), q("minor"), "{0.5, 0.25}"),
            rule(2, ops(op("ANY"), op("NOT", q("Oslo"))), q("away"), "1.5")), q("none"), null);
    TypeService typeService = HostContext.bean(TypeService.class);
    // The evaluated design is turned into a definition bean, given a rule definition with a uuid,
    // and converted to its stored expression form.
    DecisionDefinition definition = DecisionFunctionUtils.getDecisionDefinition(HostContext.eval(design), typeService,
        Logger.getLogger(ExecutionTest.class));
    RuleDefinition ruleDefinition = new RuleDefinition(typeService);
    ruleDefinition.setUuid("_a-0000-bands");
    definition.setRuleDefinition(ruleDefinition);
    String stored = HostContext.bean(DecisionStorageConvertor.class).convertDecisionToStoredExpressionForm(definition);

    // Each case binds age and city as rule inputs by name, evaluates the stored expression, and
    // must equal executeAsRule on the same values.
    for (String[] in : new String[][] {{"10", q("Rome")}, {"40", q("OSLO")}}) {
      Map<Id, Value> ruleInputs = new HashMap<>();
      ruleInputs.put(new Id(Domain.RI, "age"), HostContext.eval(in[0]));
      ruleInputs.put(new Id(Domain.RI, "city"), HostContext.eval(in[1]));
      Value result = Expressions.eval(AppianScriptContextBuilder.init()
          .serviceContext(HostContext.bean(ServiceContextProvider.class).get())
          .bindings(new AppianBindings(ruleInputs)).build(), EvalPath.init(), stored);
      assertEquals(executeAsRule(design, inputs(1, in[0], 2, in[1])), result);
    }
  }

  // The four formatters: hit policy (single or multiple) by output column count (one or several).

  @Test
  public void singleHitOneColumn() {
    // Single hit with one column gives the bare value, or the default text when no row matches.
    String withDefault = table("FIRST", of(IN_AGE), of(OUT_BAND), UNDER_18, q("none"));
    assertEquals("minor", executeAsRule(withDefault, inputs(1, 3)).toString());
    assertEquals("none", executeAsRule(withDefault, inputs(1, 30)).toString());
    String noDefault = table("FIRST", of(IN_AGE), of(OUT_BAND), UNDER_18, (String) null);
    // Without a default, a miss gives a null value.
    assertTrue(executeAsRule(noDefault, inputs(1, 30)).isNull());
    // A list column wraps even a single hit as Text?list, and a miss gives an empty list.
    Value wrapped = executeAsRule(table("FIRST", of(IN_AGE), of(OUT_TAGS), UNDER_18, (String) null), inputs(1, 3));
    assertEquals("Text?list/minor", wrapped.getType().getTypeName() + "/" + wrapped);
    Value empty = executeAsRule(table("FIRST", of(IN_AGE), of(OUT_TAGS), UNDER_18, (String) null), inputs(1, 30));
    assertEquals(0, ((Object[]) empty.getValue()).length);
  }

  @Test
  public void singleHitSeveralColumns() {
    // Several columns give one dictionary of column name to value, filled from the defaults on a
    // miss.
    String[] rows = of(rule(1, ops(op("LESS_THAN", 18)), q("minor"), "1"));
    String withDefaults = table("UNIQUE", of(IN_AGE), of(OUT_BAND, OUT_SCORE), rows, q("none"), "0");
    assertEquals("{band: minor, score: 1}", executeAsRule(withDefaults, inputs(1, 3)).toString());
    assertEquals("{band: none, score: 0}", executeAsRule(withDefaults, inputs(1, 30)).toString());
    String noDefaults = table("UNIQUE", of(IN_AGE), of(OUT_BAND, OUT_SCORE), rows, null, null);
    // With no defaults, a miss gives an empty dictionary.
    assertEquals("{}", executeAsRule(noDefaults, inputs(1, 30)).toString());
  }

  @Test
  public void multipleHitsOneColumnAreFlattened() {
    // Age 3 hits both rows; row 1's list {a, b} and row 2's c are flattened into one list.
    String[] rows = of(rule(1, ops(op("LESS_THAN", 18)), list(q("a"), q("b"))), rule(2, ops(op("ANY")), q("c")));
    String tags = table("RULE_ORDER", of(IN_AGE), of(OUT_TAGS), rows);
    assertEquals("a; b; c", executeAsRule(tags, inputs(1, 3)).toString());
    // Under a multiple hit policy even a non-list column gives Text?list, holding the default
    // "none" on a miss.
    Value fallback = executeAsRule(table("RULE_ORDER", of(IN_AGE), of(OUT_BAND), UNDER_18, q("none")), inputs(1, 30));
    assertEquals("Text?list/none", fallback.getType().getTypeName() + "/" + fallback);
    Value empty = executeAsRule(table("RULE_ORDER", of(IN_AGE), of(OUT_BAND), UNDER_18, (String) null), inputs(1, 30));
    assertEquals(0, ((Object[]) empty.getValue()).length);
  }

  @Test
  public void multipleHitsSeveralColumnsGiveOneMapPerHit() {
    // Each hit becomes its own dictionary, in row order.
    String twoColumns = table("RULE_ORDER", of(IN_AGE, IN_CITY), of(OUT_BAND, OUT_SCORE), ROWS, q("none"), null);
    assertEquals("{band: adult, score: 2}; {band: roman, score: 4}",
        executeAsRule(twoColumns, inputs(1, 30, 2, q("Rome"))).toString());
    // A miss gives one default dictionary, and score is blank because it has no default.
    assertEquals("{band: none, score: }", executeAsRule(twoColumns, inputs(1, 30, 2, q("Oslo"))).toString());
    String noDefaults = table("RULE_ORDER", of(IN_AGE, IN_CITY), of(OUT_BAND, OUT_SCORE), ROWS, null, null);
    // Without any defaults, a miss under a multiple hit policy gives an empty list.
    assertEquals(0, ((Object[]) executeAsRule(noDefaults, inputs(1, 30, 2, q("Oslo"))).getValue()).length);
  }
}
