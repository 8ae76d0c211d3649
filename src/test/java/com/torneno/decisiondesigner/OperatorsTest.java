/*
 * Tests the operators and hit policies that decision execution rests on. Each operator test builds
 * a fresh DecisionOperator cell from typed values and fetches the matching exec from the provider.
 * eval encodes one hit or miss per input as a digit string, and validate reduces a failed check to
 * its error code. The hit policy tests evaluate a table built by ExecutionTest from its age and
 * city inputs, band output and rows. They run it through an executor bean with a
 * DecisionHitCalculator over one age and one city, and report which rule ids produced outputs.
 */
package com.torneno.decisiondesigner;

import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.ANY;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.BETWEEN_EXCLUSIVE;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.BETWEEN_INCLUSIVE;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.EQUALS;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.GREATER_THAN;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.GREATER_THAN_EQUALS;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.IN;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.IS_NULL;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.LESS_THAN;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.LESS_THAN_EQUALS;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.NOT;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.NOT_IN;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.NOT_NULL;
import static com.torneno.decisiondesigner.ExecutionTest.IN_AGE;
import static com.torneno.decisiondesigner.ExecutionTest.IN_CITY;
import static com.torneno.decisiondesigner.ExecutionTest.OUT_BAND;
import static com.torneno.decisiondesigner.ExecutionTest.ROWS;
import static com.torneno.decisiondesigner.ExecutionTest.of;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.DECISION_BETWEEN_BOUNDS_INVALID;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.DECISION_DEFINITION_NOT_UNIQUE;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.DECISION_EXEC_RUNTIME_VALUE_REQUIRED;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.DECISION_FROM_BOUNDS_INVALID;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.DECISION_INPUT_BOUNDS_TOO_CLOSE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionActionException;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.execution.DecisionExecutionResult;
import com.torneno.decisiondesigner.execution.DecisionFirstHitPolicyExecutor;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.decisiondesigner.execution.DecisionHitCalculator;
import com.torneno.decisiondesigner.execution.DecisionHitPolicyExecutor;
import com.torneno.decisiondesigner.execution.DecisionInputToTypeId;
import com.torneno.decisiondesigner.execution.DecisionRuleOrderHitPolicyExecutor;
import com.torneno.decisiondesigner.execution.DecisionUniqueHitPolicyExecutor;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExecProvider;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionOperator;

import java.sql.Date;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.Test;

/** The rules execution rests on: the hit policy executors, and each operator's eval and validate at its edges. */
public class OperatorsTest {
  static final TypeService TYPES = HostContext.bean(TypeService.class);
  static final DecisionOperatorExecProvider OPERATORS = HostContext.bean(DecisionOperatorExecProvider.class);
  /**
   * Type ids used both for the typed values built below and as the column type passed to eval and
   * validate.
   */
  static final Long INT = AppianTypeLong.INTEGER;
  static final Long DEC = AppianTypeLong.DOUBLE;
  static final Long TEXT = AppianTypeLong.STRING;
  static final Long DATE = AppianTypeLong.DATE;
  static final Long BOOL = AppianTypeLong.BOOLEAN;

  static TypedValue i(long v) {
    return new TypedValue(INT, v);
  }

  static TypedValue d(double v) {
    return new TypedValue(DEC, v);
  }

  static TypedValue t(String v) {
    return new TypedValue(TEXT, v);
  }

  /** A date as the API holds it: midnight UTC of that day. */
  static TypedValue day(int dayOfJanuary) {
    // For example, day(1) is epoch day 19723, which is 1,704,067,200,000 ms.
    return new TypedValue(DATE, new Date(LocalDate.of(2024, 1, dayOfJanuary).toEpochDay() * 86400000L));
  }

  static TypedValue texts(String... v) {
    // The list type id is the text id plus LIST_OFFSET, and texts() with no arguments gives an
    // empty text list.
    return new TypedValue(TEXT + AppianTypeLong.LIST_OFFSET, v);
  }

  static DecisionOperator op(DecisionOperatorType type, TypedValue value1, TypedValue value2) {
    DecisionOperator op = new DecisionOperator(TYPES);
    op.setOperator(type);
    op.setValue1(value1);
    op.setValue2(value2);
    return op;
  }

  /** Eval of the operator for each input in turn, as a string of 1 (hit) and 0 (miss). */
  static String eval(DecisionOperatorType type, TypedValue value1, TypedValue value2, Long typeId,
      TypedValue... inputs) {
    StringBuilder hits = new StringBuilder();
    for (TypedValue input : inputs) {
      // Each input is checked against its own freshly built operator cell. For example, LESS_THAN
      // 10 over inputs 9, 10 and 11 gives "100".
      hits.append(OPERATORS.getOperatorExec(type).get().eval(op(type, value1, value2), input, typeId) ? 1 : 0);
    }
    return hits.toString();
  }

  /** The error code validate raises, or null when the cell is valid. */
  static ErrorCode validate(DecisionOperatorType type, TypedValue value1, TypedValue value2, Long typeId) {
    try {
      OPERATORS.getOperatorExec(type).get().validate(op(type, value1, value2), typeId);
      return null;
    } catch (DecisionExceptionWithInputAndRow e) {
      return e.getErrorCode();
    }
  }

  // Hit policy executors over the shared rows: under 18; 18..64 in Paris or Rome; 65 and over; anyone in Rome.

  static DecisionDefinition definition(String hitPolicy) {
    // The table has the two inputs age and city, the band output, and the rows ExecutionTest
    // defines.
    String table = ExecutionTest.table(hitPolicy, of(IN_AGE, IN_CITY), of(OUT_BAND), ROWS);
    return DecisionFunctionUtils.getDecisionDefinition(HostContext.eval(table), TYPES,
        Logger.getLogger(OperatorsTest.class));
  }

  static String run(Class<? extends DecisionHitPolicyExecutor> executor, DecisionDefinition table, long age,
      String city, boolean validate) throws Exception {
    // Input ids 1 and 2 carry the age and city in that order.
    Map<Integer, TypedValue> inputs = new HashMap<>();
    inputs.put(1, i(age));
    inputs.put(2, t(city));
    DecisionExecutionResult result = HostContext.bean(executor).execute(table,
        new DecisionHitCalculator(inputs, OPERATORS, TYPES, new DecisionInputToTypeId(table.getInputs())), validate);
    // Every hit rule must also have an output map, and every output map must belong to a hit rule.
    assertEquals(result.getHits().getHitMap().keySet(), result.getOutputs().getOutputMaps().keySet());
    // Returns the rule ids with outputs in key-set form, such as "[3, 4]".
    return result.getOutputs().getOutputMaps().keySet().toString();
  }

  @Test
  public void firstStopsAtTheFirstFullMatchAndClearsPartialOnes() throws Exception {
    // Age 30 in Rome matches rule 2 (18..64 in Paris or Rome) and rule 4 (anyone in Rome), and
    // FIRST keeps only rule 2. In Oslo, 30 fits rule 2's age but not its city, so nothing matches.
    assertEquals("[2]", run(DecisionFirstHitPolicyExecutor.class, definition("FIRST"), 30, "Rome", true));
    assertEquals("[]", run(DecisionFirstHitPolicyExecutor.class, definition("FIRST"), 30, "Oslo", true));
  }

  @Test
  public void ruleOrderKeepsEveryFullMatchInRowOrder() throws Exception {
    // Age 70 in "ROME" matches rules 3 and 4, so the city match ignores case. Age 10 in Oslo
    // matches only rule 1.
    assertEquals("[3, 4]", run(DecisionRuleOrderHitPolicyExecutor.class, definition("RULE_ORDER"), 70, "ROME", true));
    assertEquals("[1]", run(DecisionRuleOrderHitPolicyExecutor.class, definition("RULE_ORDER"), 10, "Oslo", true));
  }

  @Test
  public void uniqueChecksOverlapOnlyWhenNotDeclaredAndAsked() throws Exception {
    DecisionDefinition table = definition("UNIQUE");
    // Rules 2 and 4 overlap for 30 in Rome, so asking for validation on a table whose uniqueness
    // is not set fails.
    assertEquals(DECISION_DEFINITION_NOT_UNIQUE, uniqueError(table, true));
    // Without validation, the same table returns rule 2 alone.
    assertEquals("[2]", run(DecisionUniqueHitPolicyExecutor.class, table, 30, "Rome", false));
    // Once the table is declared unique, validation is skipped and rule 2 is returned.
    table.setIsUnique(true);
    assertEquals("[2]", run(DecisionUniqueHitPolicyExecutor.class, table, 30, "Rome", true));
    table.setIsUnique(false);
    // Declared not unique, the same input fails even with validation off.
    assertEquals(DECISION_DEFINITION_NOT_UNIQUE, uniqueError(table, false));
  }

  static ErrorCode uniqueError(DecisionDefinition table, boolean validate) throws Exception {
    try {
      run(DecisionUniqueHitPolicyExecutor.class, table, 30, "Rome", validate);
      // fail() always throws, so the return null is only there to satisfy the compiler.
      fail();
      return null;
    } catch (DecisionActionException e) {
      return e.getErrorCode();
    }
  }

  // Operators: eval

  @Test
  public void comparisonsAroundTheirValueOnIntegersOneApart() {
    // The last input is an integer with no value. It hits LESS_THAN, LESS_THAN_EQUALS and NOT, and
    // misses GREATER_THAN, GREATER_THAN_EQUALS and EQUALS.
    TypedValue[] inputs = {i(9), i(10), i(11), new TypedValue(INT)};
    assertEquals("1001", eval(LESS_THAN, i(10), null, INT, inputs));
    assertEquals("1101", eval(LESS_THAN_EQUALS, i(10), null, INT, inputs));
    assertEquals("0010", eval(GREATER_THAN, i(10), null, INT, inputs));
    assertEquals("0110", eval(GREATER_THAN_EQUALS, i(10), null, INT, inputs));
    assertEquals("0100", eval(EQUALS, i(10), null, INT, inputs));
    assertEquals("1011", eval(NOT, i(10), null, INT, inputs));
  }

  @Test
  public void eachInputTypeOrdersItsValues() {
    assertEquals("100", eval(LESS_THAN, d(2.5), null, DEC, d(2.4), d(2.5), d(2.6)));
    assertEquals("100", eval(LESS_THAN, day(20), null, DATE, day(19), day(20), day(21)));
    // Text ordering ignores case: "APPLE" is below "Banana", while "banana" is not below it.
    assertEquals("100", eval(LESS_THAN, t("Banana"), null, TEXT, t("APPLE"), t("banana"), t("Cherry")));
    // Text equality ignores case only, so "bananas" does not match "Banana".
    assertEquals("010", eval(EQUALS, t("Banana"), null, TEXT, t("APPLE"), t("BANANA"), t("bananas")));
    TypedValue no = new TypedValue(BOOL, 0L);
    TypedValue yes = new TypedValue(BOOL, 1L);
    // For Booleans, false (0) orders below true (1).
    assertEquals("10", eval(LESS_THAN, yes, null, BOOL, no, yes));
  }

  @Test
  public void equalsAndNotWithoutAValue() {
    // EQUALS with no value hits both 3 and a Java null input. NOT with empty text hits "x" but
    // misses "".
    assertEquals("11", eval(EQUALS, null, null, INT, i(3), null));
    assertEquals("10", eval(NOT, t(""), null, TEXT, t("x"), t("")));
  }

  @Test
  public void betweenInclusiveTakesItsBoundsAndExclusiveDoesNot() {
    // The Java null input at the end misses both between operators.
    TypedValue[] inputs = {i(4), i(5), i(10), i(15), i(16), null};
    assertEquals("011100", eval(BETWEEN_INCLUSIVE, i(5), i(15), INT, inputs));
    assertEquals("001000", eval(BETWEEN_EXCLUSIVE, i(5), i(15), INT, inputs));
    // Dates between the 10th and 12th exclusive hit only the 11th.
    assertEquals("010", eval(BETWEEN_EXCLUSIVE, day(10), day(12), DATE, day(10), day(11), day(12)));
  }

  @Test
  public void inAndNotInIgnoreCaseAndDisagreeOnNull() {
    TypedValue[] inputs = {t("b"), t("c"), new TypedValue(TEXT)};
    // "b" is in {"a", "B"} because case is ignored. A text with no value misses IN but hits
    // NOT_IN.
    assertEquals("100", eval(IN, texts("a", "B"), null, TEXT, inputs));
    assertEquals("011", eval(NOT_IN, texts("a", "B"), null, TEXT, inputs));
  }

  @Test
  public void nullOperatorsTakeEveryNullForm() {
    // A Java null, an integer with no value, empty text and an empty text list all count as null,
    // while the integer 0 does not. ANY hits every input.
    TypedValue[] inputs = {null, new TypedValue(INT), t(""), texts(), i(0)};
    assertEquals("11110", eval(IS_NULL, null, null, INT, inputs));
    assertEquals("00001", eval(NOT_NULL, null, null, INT, inputs));
    assertEquals("11111", eval(ANY, null, null, INT, inputs));
  }

  @Test(expected = DecisionRuntimeException.class)
  public void anInputOfAnotherTypeFails() {
    // A decimal input on an integer column throws instead of being converted.
    eval(GREATER_THAN, i(3), null, INT, d(3.0));
  }

  // Operators: validate

  @Test
  public void betweenExclusiveNeedsRoomBetweenItsBounds() {
    // Integer bounds 3 and 4 leave no value strictly between them, while 3 and 5 leave 4. Dates
    // one day apart are likewise too close.
    assertEquals(DECISION_INPUT_BOUNDS_TOO_CLOSE, validate(BETWEEN_EXCLUSIVE, i(3), i(4), INT));
    assertNull(validate(BETWEEN_EXCLUSIVE, i(3), i(5), INT));
    // Decimal bounds 1e-11 apart are refused, while bounds 0.001 apart are accepted.
    assertEquals(DECISION_INPUT_BOUNDS_TOO_CLOSE, validate(BETWEEN_EXCLUSIVE, d(1.0), d(1.0 + 1e-11), DEC));
    assertNull(validate(BETWEEN_EXCLUSIVE, d(1.0), d(1.001), DEC));
    assertEquals(DECISION_INPUT_BOUNDS_TOO_CLOSE, validate(BETWEEN_EXCLUSIVE, day(10), day(11), DATE));
    assertNull(validate(BETWEEN_EXCLUSIVE, day(10), day(12), DATE));
    // Text bounds given in descending order, "b" then "A", are refused. A missing second bound is
    // reported as a required value.
    assertEquals(DECISION_BETWEEN_BOUNDS_INVALID, validate(BETWEEN_EXCLUSIVE, t("b"), t("A"), TEXT));
    assertEquals(DECISION_EXEC_RUNTIME_VALUE_REQUIRED, validate(BETWEEN_EXCLUSIVE, i(3), null, INT));
  }

  @Test
  public void betweenInclusiveNeedsItsBoundsInOrder() {
    // Inclusive bounds may be adjacent, as in 3 and 4. Equal bounds, as in 4 and 4, are refused
    // with FROM_BOUNDS_INVALID.
    assertNull(validate(BETWEEN_INCLUSIVE, i(3), i(4), INT));
    assertEquals(DECISION_FROM_BOUNDS_INVALID, validate(BETWEEN_INCLUSIVE, i(4), i(4), INT));
    assertEquals(DECISION_EXEC_RUNTIME_VALUE_REQUIRED, validate(BETWEEN_INCLUSIVE, null, i(4), INT));
  }

  @Test
  public void valueOperatorsNeedTheirValueAndOthersNone() {
    for (DecisionOperatorType type : new DecisionOperatorType[] {EQUALS, NOT, LESS_THAN, LESS_THAN_EQUALS, GREATER_THAN,
        GREATER_THAN_EQUALS}) {
      // For single-value operators, empty text counts as a missing value.
      assertEquals(DECISION_EXEC_RUNTIME_VALUE_REQUIRED, validate(type, t(""), null, TEXT));
      assertNull(validate(type, t("a"), null, TEXT));
    }
    // For the list operators, both an empty list and a null value count as missing.
    assertEquals(DECISION_EXEC_RUNTIME_VALUE_REQUIRED, validate(IN, texts(), null, TEXT));
    assertEquals(DECISION_EXEC_RUNTIME_VALUE_REQUIRED, validate(NOT_IN, null, null, TEXT));
    assertNull(validate(NOT_IN, texts("a"), null, TEXT));
    // The null-checking operators and ANY take no value, so a cell without one is valid.
    for (DecisionOperatorType type : new DecisionOperatorType[] {IS_NULL, NOT_NULL, ANY}) {
      assertNull(validate(type, null, null, INT));
    }
  }
}
