/*
 * Checks design guidance, decision statistics, the metrics CSV log and one feature toggle, using
 * beans from the started host context. Helpers build definitions from sys!dd_* expressions, store
 * them through DecisionObjectType under a fresh rule definition, and read them back as Decision
 * content. Guidance tests look at flagged deprecated calls, the breadcrumbs where they were found,
 * and parse errors. Statistics tests compare DecisionStats before and after saves, or build stats
 * from definitions directly. The scheduler test attaches a writer to the metrics logger, runs
 * short-lived schedulers and restores the logger's level in a finally block.
 */
package com.torneno.decisiondesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.content.ContentData;
import com.torneno.core.API;
import com.torneno.core.expr.portable.Type;
import com.torneno.decisiondesigner.functions.DecisionDefinitionDefaultFunction;
import com.torneno.decisiondesigner.guidance.DecisionGuidanceCalculator;
import com.torneno.decisiondesigner.monitoring.DecisionMetrics;
import com.torneno.decisiondesigner.monitoring.DecisionMetricsLogScheduler;
import com.torneno.decisiondesigner.monitoring.DecisionMetricsLogger;
import com.torneno.decisiondesigner.monitoring.DecisionStats;
import com.torneno.decisiondesigner.monitoring.DecisionStats.DecisionStatsBuilder;
import com.torneno.designguidance.evaluation.DesignGuidanceResult;
import com.torneno.designguidance.evaluation.DesignGuidanceResultSummary;
import com.torneno.designguidance.expression.DesignGuidanceExpressionCalculator;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.rules.decisions.Decision;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.RuleDefinition;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/** Design guidance, decision metrics (stats, CSV log) and the feature toggle, run through the started context. */
public class GuidanceMetricsTest {
  /**
   * The type namespace is shared with ImportExportTest.
   */
  static final String NS = ImportExportTest.NS;

  /**
   * Doubles inner quotes so the text survives as a quoted string literal.
   */
  static String quoted(String text) {
    return "\"" + text.replace("\"", "\"\"") + "\"";
  }

  /**
   * One cell on input 1 with value1 1 and value2 9 whatever the operator, and one output cell with
   * no value; the cell ids reuse the rule id.
   */
  static String rule(int id, String operator) {
    return "sys!dd_dr(id: " + id + ", inputs: {sys!dd_dri(id: " + id + ", decisionInputId: 1, operator: sys!dd_dop(operator: "
        + "sys!dd_dopt(\"" + operator + "\"), value1: 1, value2: 9))}, outputs: {sys!dd_dro(id: " + id + ", decisionOutputId: 1)})";
  }

  /** A definition with its inputs' and outputs' type and restriction, and the given rules. */
  static DecisionDefinition definition(String hitPolicy, String inputs, String outputs, String rules) {
    // The parts are wrapped in braces, default outputs are left empty, and the evaluated result is
    // turned into a DecisionDefinition bean.
    String expr = "sys!dd_dd(hitPolicy: sys!dd_dhp(\"" + hitPolicy + "\"), inputs: {" + inputs + "}, outputs: {" + outputs
        + "}, rules: {" + rules + "}, defaultOutputs: {})";
    return new DecisionDefinition((TypedValue) HostContext.eval(expr).toTypedValue(), HostContext.bean(TypeService.class));
  }

  /**
   * An Integer input named "in" plus its id, with a LOOKUP restriction whose values come from the
   * given expression.
   */
  static String lookupInput(int id, String allowedValuesExpr) {
    return "sys!dd_di(id: " + id + ", name: \"in" + id + "\", type: 'type!{" + NS + "}Integer', restrictionType: sys!dd_dirt(\"LOOKUP\"), "
        + "restriction: sys!dd_dirl(allowedValuesExpr: " + quoted(allowedValuesExpr) + "))";
  }

  /**
   * The labels expression is the caller's, while the values expression is always "{1}".
   */
  static String lookupOutput(int id, String type, String allowedLabelsExpr) {
    return "sys!dd_do(id: " + id + ", name: \"out" + id + "\", type: 'type!{" + NS + "}" + type + "', returnListType: false, "
        + "restrictionType: sys!dd_dort(\"LOOKUP\"), restriction: sys!dd_dorl(allowedLabelsExpr: " + quoted(allowedLabelsExpr)
        + ", allowedValuesExpr: \"{1}\"))";
  }

  static Decision store(String name, DecisionDefinition definition) throws Exception {
    // Takes the rule definition from a fresh default definition, then names it and sets parent id
    // 301 before saving.
    RuleDefinition ruleDefinition = HostContext.bean(DecisionDefinitionDefaultFunction.class).getDefaultDefinition().getRuleDefinition();
    ruleDefinition.setName(name);
    ruleDefinition.setParentId(301L);
    definition.setRuleDefinition(ruleDefinition);
    HostContext.bean(DecisionObjectType.class).save(definition);
    // The saved decision is found again by name through the content service.
    return (Decision) ImportExportTest.contentService().findByName(name, Decision.class);
  }

  static DesignGuidanceResultSummary guidance(Decision decision) {
    // Wraps the decision with an empty role map for the calculator.
    return HostContext.bean(DecisionGuidanceCalculator.class).getDesignGuidance(new ContentData(decision, new ContentRoleMap(), null));
  }

  /**
   * Every counted decision falls into exactly one row-count bucket, so the sum of the three
   * buckets is the number of decisions.
   */
  static int count(DecisionStats stats) {
    return stats.getDecisionsWithLowNumberOfRules() + stats.getDecisionsWithMediumNumberOfRules()
        + stats.getDecisionsWithLargeNumberOfRules();
  }

  @Test
  public void guidanceListsEachFlaggedCallWithTheBreadcrumbsWhereItWasFound() throws Exception {
    // fn!load in an input's allowed values and fn!displayvalue in an output's labels are both
    // flagged.
    Decision decision = store("GmT Guidance", definition("UNIQUE", lookupInput(1, "fn!load(local!a: {1, 2}, local!a)"),
        lookupOutput(1, "Integer", "fn!displayvalue(1, {1}, {\"one\"}, \"?\")"), rule(1, "ANY")));
    DesignGuidanceResultSummary summary = guidance(decision);
    assertFalse(summary.hasParseError());
    assertEquals(1, summary.getResults().size());
    DesignGuidanceResult result = summary.getResults().get(0);
    assertEquals(DesignGuidanceExpressionCalculator.DEPRECATED_FUNCTION_KEY, result.getKey());
    // Both calls are gathered into one result with two occurrences. Its parameters list the
    // function names in order, then the breadcrumbs joined by "; ".
    assertEquals(2, result.getOccurrences());
    assertEquals(Arrays.asList("fn!load", "fn!displayvalue",
        "GmT Guidance > Input in1 > Allowed Values; GmT Guidance > Output out1 > Allowed Labels"), result.getMessageParameters());
  }

  @Test
  public void guidanceIsEmptyWithNothingToFlagAndAnUnparsableExpressionSetsTheParseErrorFlag() throws Exception {
    DecisionGuidanceCalculator calculator = HostContext.bean(DecisionGuidanceCalculator.class);
    // The calculator reports a single key, version 6 and the decision type id.
    assertEquals(Arrays.asList("sysrule.designGuidance.decision.calculator"), calculator.getKeys());
    assertEquals(Long.valueOf(6L), calculator.getVersion());
    assertEquals(Type.DECISION.getTypeId(), calculator.getType());
    Decision clean = store("GmT Clean", definition("UNIQUE", lookupInput(1, "{1, 2}"), lookupOutput(1, "Integer", "{\"one\"}"),
        rule(1, "ANY")));
    DesignGuidanceResultSummary summary = guidance(clean);
    assertTrue(summary.getResults().isEmpty());
    assertFalse(summary.hasParseError());
    // An unparsable allowed-values expression on the fetched decision gives no results but sets
    // the parse error flag.
    clean.getInputMetadataList().get(0).setAllowedValuesExpr("{1, 2");
    summary = guidance(clean);
    assertTrue(summary.getResults().isEmpty());
    assertTrue(summary.hasParseError());
  }

  @Test
  public void guidanceReadsTheTypeLiteralsOfAStoredDecisionReadBackOrTurnedIntoABean() throws Exception {
    // A cast to a typed list literal is not flagged and does not cause a parse error.
    String typed = "fn!cast('type!{" + NS + "}Integer?list', {1, 2, 3})";
    DesignGuidanceResultSummary summary = guidance(store("GmT Typed", definition("UNIQUE", lookupInput(1, typed),
        lookupOutput(1, "Integer", "{\"one\"}"), rule(1, "ANY"))));
    assertTrue(summary.getResults().isEmpty());
    assertFalse(summary.hasParseError());
    Decision loading = store("GmT Typed Load", definition("UNIQUE", lookupInput(1, "fn!load(local!t: " + typed + ", local!t)"),
        lookupOutput(1, "Integer", "{\"one\"}"), rule(1, "ANY")));
    DecisionObjectType objectType = HostContext.bean(DecisionObjectType.class);
    // The second path reads the stored decision, converts it to a value and builds a content bean
    // from it; both paths must flag fn!load with the same breadcrumb.
    ContentData bean = objectType.getBeanFromDto(API.typedValueToValue(objectType.read(loading.getUuid()).toTypedValue()));
    for (DesignGuidanceResultSummary found : Arrays.asList(guidance(loading),
        HostContext.bean(DecisionGuidanceCalculator.class).getDesignGuidance(bean))) {
      assertFalse(found.hasParseError());
      assertEquals(Arrays.asList("fn!load", "GmT Typed Load > Input in1 > Allowed Values"),
          found.getResults().get(0).getMessageParameters());
    }
  }

  @Test
  public void statsCountEachStoredDecisionOnceAtItsCurrentVersion() throws Exception {
    DecisionMetricsLogger logger = HostContext.bean(DecisionMetricsLogger.class);
    DecisionStats before = logger.getDecisionStats();
    Decision first = store("GmT Stats First", definition("FIRST", lookupInput(1, "{1}"), lookupOutput(1, "Integer", "{\"a\"}"),
        rule(1, "ANY")));
    // The second decision turns its restrictions to NONE and has two rules, one using
    // BETWEEN_EXCLUSIVE, plus a Group output.
    store("GmT Stats Order", definition("RULE_ORDER", lookupInput(1, "{1}").replace("LOOKUP", "NONE"),
        lookupOutput(1, "Group", "{\"g\"}").replace("LOOKUP", "NONE"), rule(1, "ANY") + ", " + rule(2, "BETWEEN_EXCLUSIVE")));
    DecisionDefinition again = HostContext.bean(DecisionObjectType.class).read(first.getUuid());
    // Saving the first decision again must not count it a second time.
    HostContext.bean(DecisionObjectType.class).save(again);
    DecisionStats after = logger.getDecisionStats();

    int n = count(before);
    // Two new decisions: the first uses FIRST, lookups and one rule; the second uses RULE_ORDER, a
    // Group output and two rules.
    assertEquals(n + 2, count(after));
    assertEquals(before.getFirstHpDecisions() + 1, (int) after.getFirstHpDecisions());
    assertEquals(before.getRuleOrderHpDecisions() + 1, (int) after.getRuleOrderHpDecisions());
    assertEquals(before.getUniqueHpDecisions(), after.getUniqueHpDecisions());
    assertEquals(before.getDecisionsUsingListOfValuesInputs() + 1, (int) after.getDecisionsUsingListOfValuesInputs());
    assertEquals(before.getDecisionsUsingListOfValuesOutputs() + 1, (int) after.getDecisionsUsingListOfValuesOutputs());
    assertEquals(before.getDecisionsUsingAppianObjectOutputs() + 1, (int) after.getDecisionsUsingAppianObjectOutputs());
    assertEquals(before.getDecisionsUsingBetweenExclusiveOperator() + 1, (int) after.getDecisionsUsingBetweenExclusiveOperator());
    // Averages are checked through totals: the earlier n decisions plus 3 new rules and 2 new
    // inputs, spread over n + 2.
    assertEquals(before.getAverageNumberOfRules() * n + 3, after.getAverageNumberOfRules() * (n + 2), 1e-9);
    assertEquals(before.getAverageNumberOfInputs() * n + 2, after.getAverageNumberOfInputs() * (n + 2), 1e-9);
    assertEquals(Math.max(2, before.getMaxNumberOfRules()), (int) after.getMaxNumberOfRules());
  }

  @Test
  public void rowCountBucketsAreInclusiveAtTwentyFiveAndFifty() {
    DecisionStatsBuilder builder = DecisionStatsBuilder.builder();
    // With 25, 26, 50 and 51 rows, 25 falls in low, 26 and 50 in medium and 51 in large; the
    // average is 152 / 4 = 38.
    for (int rows : new int[] {25, 26, 50, 51}) {
      DecisionDefinition definition = HostContext.bean(DecisionDefinitionDefaultFunction.class).getDefaultDefinition();
      List<DecisionRule> rules = new ArrayList<>();
      for (int i = 0; i < rows; i++) {
        rules.add(new DecisionRule(HostContext.bean(TypeService.class)));
      }
      definition.setRules(rules);
      builder.addDecision(definition);
    }
    DecisionStats stats = builder.build();
    assertEquals(Arrays.asList(1, 2, 1, 51), Arrays.asList(stats.getDecisionsWithLowNumberOfRules(),
        stats.getDecisionsWithMediumNumberOfRules(), stats.getDecisionsWithLargeNumberOfRules(), stats.getMaxNumberOfRules()));
    assertEquals(38.0, stats.getAverageNumberOfRules(), 1e-9);
  }

  @Test
  public void aDecisionUsingAFeatureSeveralTimesCountsOnce() {
    // Two lookup inputs, two object outputs and two BETWEEN_EXCLUSIVE rules, yet each counter
    // rises by one decision only.
    DecisionDefinition definition = definition("UNIQUE", lookupInput(1, "{1}") + ", " + lookupInput(2, "{2}"),
        lookupOutput(1, "Group", "{\"a\"}") + ", " + lookupOutput(2, "Document", "{\"b\"}"),
        rule(1, "BETWEEN_EXCLUSIVE") + ", " + rule(2, "BETWEEN_EXCLUSIVE"));
    DecisionStats stats = DecisionStatsBuilder.builder().addDecision(definition).build();
    assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(stats.getDecisionsUsingListOfValuesInputs(),
        stats.getDecisionsUsingListOfValuesOutputs(), stats.getDecisionsUsingAppianObjectOutputs(),
        stats.getDecisionsUsingBetweenExclusiveOperator()));
  }

  @Test
  public void averagesAreZeroWithNoDecisions() {
    // With no decisions, every average is 0.0.
    DecisionStats stats = DecisionStatsBuilder.builder().build();
    assertEquals(Arrays.asList(0.0, 0.0, 0.0), Arrays.asList(stats.getAverageNumberOfRules(),
        stats.getAverageNumberOfInputs(), stats.getAverageNumberOfOutputs()));
  }

  @Test
  public void schedulerRunsWithTheContextAndWritesOneCsvRowPerPeriodAtInfoAndNothingAbove() throws Exception {
    // The context's own scheduler must already be running.
    assertTrue(HostContext.bean(DecisionMetricsLogScheduler.class).isRunning());
    DecisionMetricsLogger metricsLogger = HostContext.bean(DecisionMetricsLogger.class);
    Logger log = DecisionMetricsLogScheduler.DECISION_METRICS_LOG;
    Level level = log.getLevel();
    StringWriter out = new StringWriter();
    // The layout writes a header first: "Timestamp," followed by every column name.
    WriterAppender appender = new WriterAppender(new DecisionMetrics.Layout(), out);
    log.addAppender(appender);
    try {
      log.setLevel(Level.INFO);
      // A period of 300 over a 1050 ms run allows for timing spread, so two to four rows are
      // accepted.
      run(new DecisionMetricsLogScheduler(new MonitoringConfiguration(300), metricsLogger), 1050);
      String[] lines = out.toString().split("\\R");
      assertEquals("Timestamp," + Arrays.stream(DecisionMetrics.DecisionColumn.values())
          .map(DecisionMetrics.DecisionColumn::getColumnName).collect(Collectors.joining(",")), lines[0]);
      assertTrue("rows: " + (lines.length - 1), lines.length - 1 >= 2 && lines.length - 1 <= 4);
      String stats = DecisionMetrics.getStatsAsList(metricsLogger.getDecisionStats()).stream()
          .map(String::valueOf).collect(Collectors.joining(","));
      for (int i = 1; i < lines.length; i++) {
        // Each row is a millisecond timestamp followed by the current stats values; \Q..\E matches
        // them literally.
        assertTrue(lines[i], lines[i].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3},\\Q" + stats + "\\E"));
      }
      out.getBuffer().setLength(0);
      // At WARN a second scheduler writes nothing at all, not even the header, so rows are logged
      // at INFO.
      log.setLevel(Level.WARN);
      run(new DecisionMetricsLogScheduler(new MonitoringConfiguration(100), metricsLogger), 450);
      assertEquals("", out.toString());
    } finally {
      // Removing the appender and restoring the level keeps other tests' logging unchanged.
      log.removeAppender(appender);
      log.setLevel(level);
    }
  }

  private static void run(DecisionMetricsLogScheduler scheduler, long millis) throws InterruptedException {
    // Starts the scheduler, waits the given milliseconds and then stops it.
    scheduler.start();
    Thread.sleep(millis);
    scheduler.stop();
  }

  @Test
  public void contextHoldsThePerformanceToggleOff() {
    // Finds the toggle by key among all toggle beans; get() fails if the context has none.
    FeatureToggleDefinition toggle = HostContext.SPRING.getBeansOfType(FeatureToggleDefinition.class).values().stream()
        .filter(t -> "ae.decision-designer.performance".equals(t.getKey())).findFirst().get();
    assertFalse(toggle.isEnabledByDefault());
  }
}
