/*
 * Tests the decision table check functions by evaluating expressions built with the DecisionExpr
 * helpers: uniqueness, completeness, invalid input values, removing cell validations, and missing
 * object references. Most checks return a dictionary keyed by row, or by row and column, that
 * holds messages, read here through text() and size(). In the key examples, "10" and "11" are row
 * 1's first and second output columns. The table-driven tests at the end pin results at the bounds
 * for each type and operator, and give each case as its own assertion message.
 */
package com.torneno.decisiondesigner;

import static com.torneno.decisiondesigner.DecisionExpr.cast;
import static com.torneno.decisiondesigner.DecisionExpr.date;
import static com.torneno.decisiondesigner.DecisionExpr.dd;
import static com.torneno.decisiondesigner.DecisionExpr.error;
import static com.torneno.decisiondesigner.DecisionExpr.eval;
import static com.torneno.decisiondesigner.DecisionExpr.in;
import static com.torneno.decisiondesigner.DecisionExpr.list;
import static com.torneno.decisiondesigner.DecisionExpr.op;
import static com.torneno.decisiondesigner.DecisionExpr.ops;
import static com.torneno.decisiondesigner.DecisionExpr.out;
import static com.torneno.decisiondesigner.DecisionExpr.q;
import static com.torneno.decisiondesigner.DecisionExpr.rule;
import static com.torneno.decisiondesigner.DecisionExpr.table;
import static com.torneno.decisiondesigner.DecisionExpr.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torneno.core.data.Dictionary;

import java.util.Arrays;

import org.junit.Test;

/** The table checks (uniqueness, completeness, invalid values, cell validations, missing references) through the engine. */
public class TableChecksTest {
  /**
   * Prefix of every completeness gap message, followed by the uncovered values.
   */
  private static final String MISSING = "No row covers these values: ";
  /**
   * Ending of a missing-reference message, after "This value" or "A value of type X".
   */
  private static final String NO_OBJECT = " refers to an object that does not exist or that you cannot see.";
  /**
   * Values are listed out of order with labels. Gaps are reported by label in sorted order, so IN
   * {"a"} leaves "B, C".
   */
  private static final String LOOKUP = "sys!dd_dirl(allowedValues: {\"c\", \"a\", \"b\"}, allowedLabels: {\"C\", \"A\", \"B\"})";
  /**
   * Holds one id the tests treat as missing, -9001, next to 3, which they treat as existing.
   */
  private static final String GROUP_MISSING = cast("Group?list", "{-9001, 3}");
  private static final String UOG_MISSING = cast("UserOrGroup?list", list(cast("Group", "-9001")));

  /** Rule 1: age < 10, city = "A"; rule 2: age from 5 to 20, city = "A" (or "B"); rule 3: any age, city = "A". */
  private static String ageCity(String rule2City, boolean withAny) {
    // With rule2City "A", rules 1 and 2 both match ages 5 to 9 in city A. With "B" no two rules
    // overlap, and rule 3 is added only when withAny is set.
    String rules = rule(1, ops(op("LESS_THAN", 10), op("EQUALS", q("A")))) + ", "
        + rule(2, ops(op("BETWEEN_INCLUSIVE", 5, 20), op("EQUALS", q(rule2City))))
        + (withAny ? ", " + rule(3, ops(op("ANY"), op("EQUALS", q("A")))) : "");
    return dd("UNIQUE", list(in(1, "age", "Integer"), in(2, "city", "Text")), list(out(1, "o", "Text", false)), rules);
  }

  private static int size(String expression) {
    // Counts the entries of the dictionary a check returns, which is one entry per flagged row or
    // input.
    return ((Dictionary) eval(expression).getValue()).size();
  }

  @Test
  public void isTableUnique() {
    // Rules 1 and 2 overlap at ages 5 to 9, so the table is not unique.
    assertEquals(false, eval("sys!decisiondesigner_isTableUnique(" + ageCity("A", false) + ")").getValue());
    assertEquals(true, eval("sys!decisiondesigner_isTableUnique(" + ageCity("B", false) + ")").getValue());
  }

  @Test
  public void checkForUniquenessNamesOverlappingRows() {
    String fn = "sys!decisiondesigner_checkForUniqueness(" + ageCity("A", true) + ")";
    // Row 1 overlaps row 2 at ages 5 to 9 and overlaps row 3 because ANY matches every age; row 3
    // likewise overlaps rows 1 and 2.
    assertEquals("This row overlaps with rows 2, 3.", text(fn, "1"));
    assertEquals("This row overlaps with rows 1, 2.", text(fn, "3"));
    assertEquals(0, size("sys!decisiondesigner_checkForUniqueness(" + ageCity("B", false) + ")"));
  }

  @Test
  public void checkForCompletenessListsGapsPerInput() {
    String inputs = list(in(1, "i", "Integer"), in(2, "d", "Decimal"), in(3, "dt", "Date"), in(4, "t", "Text", LOOKUP),
        in(5, "b", "Boolean"), in(6, "all", "Integer"), in(7, "free", "Text"));
    String definition = dd("UNIQUE", inputs, list(out(1, "o", "Text", false)),
        rule(1, ops(op("LESS_THAN", 0), op("LESS_THAN_EQUALS", "1.5"), op("LESS_THAN", date(2024, 1, 1)),
            op("IN", "{\"a\"}"), op("EQUALS", "true"), op("ANY"), op("EQUALS", q("x")))),
        rule(2, ops(op("GREATER_THAN", 10), op("GREATER_THAN", "2.5"), op("GREATER_THAN", date(2024, 12, 31)),
            op("NOT_IN", "{\"a\", \"b\"}"), op("IS_NULL"), op("IS_NULL"), op("EQUALS", q("y")))));
    String fn = "sys!decisiondesigner_checkForCompleteness(" + definition + ")";
    // Integers below 0 and above 10 are covered, so 0 to 10 is left, both ends included.
    assertEquals(MISSING + "0 to 10", text(fn, "1"));
    // Decimals up to 1.5 and above 2.5 are covered, so 1.5 itself is excluded from the gap but 2.5
    // is not.
    assertEquals(MISSING + "1.5 to 2.5 (excluding 1.5)", text(fn, "2"));
    assertEquals(MISSING + "2024-01-01 to 2024-12-31", text(fn, "3"));
    // IN {"a"} covers a and NOT_IN {"a","b"} covers c, so only b is left, reported by its label B.
    assertEquals(MISSING + "B", text(fn, "4"));
    // Rule 1 covers true and rule 2 covers null, so false is left.
    assertEquals(MISSING + "false", text(fn, "5"));
    // Five inputs have gaps: ANY covers all of input 6, and free text input 7 has no finite value
    // set to check.
    assertEquals(5, size(fn));
    // Below 0 and from 0 upwards together cover every integer.
    assertEquals(0, size("sys!decisiondesigner_checkForCompleteness("
        + table("Integer", null, op("LESS_THAN", 0), op("GREATER_THAN_EQUALS", 0)) + ")"));
  }

  @Test
  public void checkForInvalidInputValuesNamesRowsAndInputs() {
    String inputs = list(in(1, "age", "Integer"), in(2, "city", "Text"));
    // Row 1's age EQUALS has no value. Row 3 has reversed bounds (20 to 5) and a NOT with no
    // value, so row 3 names both inputs; row 2 is valid.
    String definition = dd("UNIQUE", inputs, list(out(1, "o", "Text", false)),
        rule(1, ops(op("EQUALS"), op("EQUALS", q("A")))), rule(2, ops(op("LESS_THAN", 5), op("NOT_NULL"))),
        rule(3, ops(op("BETWEEN_INCLUSIVE", 20, 5), op("NOT"))));
    assertEquals("Row 1 has invalid values for \"age\".; Row 3 has invalid values for \"age\", \"city\".",
        text("sys!decisiondesigner_checkForInvalidInputValues(" + definition + ")"));
    assertEquals(0, ((Object[]) eval("sys!decisiondesigner_checkForInvalidInputValues("
        + table("Integer", null, op("BETWEEN_EXCLUSIVE", 5, 20)) + ")").getValue()).length);
  }

  @Test
  public void removeCellValidationsOfOneColumn() {
    String rules = list(rule(1, ops(op("ANY"), op("ANY")), q("a"), q("b")), rule(2, ops(op("ANY"), op("ANY")), q("c"), q("d")));
    String fn = "sys!decisiondesigner_removeCellValidations(rules: " + rules + ", column: %s, "
        + "cellValidationMap: fn!map('10': {\"e1\"}, '11': {\"e2\"}, '20': {\"e3\"}, '99': {\"e4\"}), "
        + "syncStateVarDict: fn!dictionary('10': true, '11': true, '21': false, '99': true))";
    // The column is given as a decision input here and as a decision output below, and each
    // removes a different set of keys.
    String input = String.format(fn, in(1, "i", "Integer"));
    assertEquals("[11, 99]", keys(input, "cellValidationMap"));
    assertEquals("[11, 21]", keys(input, "syncStateVarDict"));
    String output = String.format(fn, out(2, "o", "Text", false));
    assertEquals("[10, 20, 99]", keys(output, "cellValidationMap"));
    assertEquals("[10]", keys(output, "syncStateVarDict"));
    // A plain number is not a column and is rejected with a type error.
    assertTrue(error(String.format(fn, "5")).contains("Expected DecisionOutput or DecisionInput"));
  }

  private static String keys(String expression, String key) {
    // Returns the key order of one nested dictionary of the result, as text.
    Dictionary result = (Dictionary) eval(expression).getValue();
    return Arrays.toString(((Dictionary) result.get(key).getValue()).getKeys());
  }

  @Test
  public void outputValidationMapOnLoadFlagsMissingReferences() {
    String outputs = list(out(1, "g", "Group", true), out(2, "u", "UserOrGroup", true), out(3, "t", "Text", false));
    String definition = dd("RULE_ORDER", list(in(1, "i", "Integer")), outputs,
        rule(1, ops(op("ANY")), GROUP_MISSING, UOG_MISSING, q("-9001")),
        rule(2, ops(op("ANY")), cast("Group?list", "{3}"), cast("UserOrGroup?list", "{sys!reference(\"user\", \"_u-0001-alice\")}"), q("y")));
    String fn = "sys!decisiondesigner_getOutputValidationMap_onLoad(" + definition + ")";
    // Row 1's group list and user-or-group list each hold the missing id, so keys 10 and 11 are
    // flagged.
    assertEquals("This value" + NO_OBJECT, text(fn, "10"));
    assertEquals("This value" + NO_OBJECT, text(fn, "11"));
    // The text "-9001" in column 2 is not a reference, and row 2 refers only to existing objects,
    // so these keys hold empty lists.
    for (String emptyKey : new String[] {"12", "20", "21", "22"}) {
      assertEquals(0, ((Object[]) ((Dictionary) eval(fn).getValue()).get(emptyKey).getValue()).length);
    }
    assertTrue(error("sys!decisiondesigner_getOutputValidationMap_onLoad(" + in(1, "i", "Integer") + ")")
        .contains("Received the type: DecisionInput. Expected: DecisionDefinition"));
  }

  /**
   * Builds one rule whose second output is a list of the given type, and returns the check's
   * single message, which is empty when nothing is missing.
   */
  private static String referencesOf(String outputType, String value) {
    String definition = dd("RULE_ORDER", list(in(1, "i", "Integer")), list(out(1, "t", "Text", false), out(2, "o", outputType, true)),
        rule(1, ops(op("ANY")), q("x"), value));
    return (String) eval("sys!decisiondesigner_checkForInvalidAppianObjectReferences(" + definition + ")").getValue();
  }

  @Test
  public void invalidObjectReferencesNameTheType() {
    // The missing element is a group inside a user-or-group list, so the message names Group, the
    // element's type.
    assertEquals("A value of type Group" + NO_OBJECT, referencesOf("UserOrGroup", UOG_MISSING));
    assertEquals("A value of type Process Model" + NO_OBJECT, referencesOf("ProcessModel", cast("ProcessModel?list", "{-9001}")));
    assertEquals("", referencesOf("Group", cast("Group?list", "{3}")));
    // A text value is never treated as a reference, even though it looks like the missing id.
    assertEquals("", referencesOf("Text", q("-9001")));
  }

  @Test
  public void invalidObjectReferenceValue() {
    String fn = "sys!decisiondesigner_checkForInvalidAppianObjectReferenceValue(outputTypeId: %d, ruleOutputValue: %s)";
    String missing = "This value" + NO_OBJECT;
    assertEquals(missing, eval(String.format(fn, 5, GROUP_MISSING)).getValue());
    // Two document lists are checked, and one missing element is enough to flag the value.
    assertEquals(missing, eval(String.format(fn, 10, list(cast("Document?list", "{3}"), cast("Document?list", "{-9001}")))).getValue());
    assertEquals(missing, eval(String.format(fn, 6, UOG_MISSING)).getValue());
    String[] clean = {String.format(fn, 5, cast("Group?list", "{3}")), String.format(fn, 1, "{-9001}"),
        String.format(fn, 4, "{\"x\"}"), String.format(fn, 6, cast("UserOrGroup?list", "{sys!reference(\"user\", \"_u-0001-alice\")}"))};
    // Each clean case returns an empty list; the expression is the assertion message.
    for (String expression : clean) {
      assertEquals(expression, 0, ((Object[]) eval(expression).getValue()).length);
    }
  }

  @Test
  public void overlapAtBoundsPerTypeAndOperator() {
    // Greater than 4 and less than 5 has no integer between, so it is unique, but as decimals 4.0
    // and 5.0 leave room and overlap. Text is compared ignoring case, and NOT true overlaps EQUALS
    // false.
    Object[][] cases = { // type, operator of row 1, operator of row 2, unique
        {"Integer", op("LESS_THAN", 5), op("GREATER_THAN_EQUALS", 5), true},
        {"Integer", op("LESS_THAN_EQUALS", 5), op("GREATER_THAN_EQUALS", 5), false},
        {"Integer", op("GREATER_THAN", 4), op("LESS_THAN", 5), true}, // no integer between
        {"Integer", op("GREATER_THAN", 4), op("LESS_THAN", 6), false},
        {"Decimal", op("GREATER_THAN", "4.0"), op("LESS_THAN", "5.0"), false},
        {"Integer", op("BETWEEN_EXCLUSIVE", 0, 10), op("EQUALS", 10), true},
        {"Integer", op("BETWEEN_INCLUSIVE", 0, 10), op("EQUALS", 10), false},
        {"Text", op("EQUALS", q("a")), op("EQUALS", q("A")), false},
        {"Boolean", op("NOT", "true"), op("EQUALS", "false"), false},
        {"Date", op("LESS_THAN", date(2024, 3, 1)), op("GREATER_THAN_EQUALS", date(2024, 3, 1)), true},
        {"Integer", op("IS_NULL"), op("NOT_NULL"), true},
        {"Integer", op("NOT", 5), op("EQUALS", 5), true},
        {"Integer", op("IN", "{1, 3}"), op("EQUALS", 2), true},
        {"Integer", op("NOT_IN", "{1, 3}"), op("EQUALS", 2), false},
        {"Integer", op("NOT_IN", "{1, 2}"), op("BETWEEN_INCLUSIVE", 1, 2), true},
        {"Integer", op("EQUALS"), op("EQUALS", 3), false}, // an empty value matches everything
    };
    for (Object[] c : cases) {
      // One rule per operator cell, on a single input of the case's type.
      String definition = table((String) c[0], null, (String) c[1], (String) c[2]);
      assertEquals(Arrays.toString(c), c[3], eval("sys!decisiondesigner_isTableUnique(" + definition + ")").getValue());
    }
  }

  @Test
  public void completenessOrdersUnlabelledTextAllowedValuesIgnoringCase() {
    // Without labels the allowed values themselves are reported, and they are ordered ignoring
    // case, so B is the gap between a and c.
    String mixedCase = "sys!dd_dirl(allowedValues: {\"a\", \"B\", \"c\"})";
    assertEquals(MISSING + "B", text("sys!decisiondesigner_checkForCompleteness("
        + table("Text", mixedCase, op("EQUALS", q("a")), op("EQUALS", q("c"))) + ")", "1"));
  }

  @Test
  public void gapsAtBoundsPerType() {
    String intLookup = "sys!dd_dirl(allowedValues: {3, 1, 2})";
    // As integers, up to 5 and from 8 upwards leave "6 to 7". As decimals, below 1.0 and above 2.0
    // leave "1.0 to 2.0", while up to 1.0 and from 2.0 upwards leave the open range between them.
    String[][] cases = { // type, restriction, expected message ("" for none), operators
        {"Integer", null, "5", op("LESS_THAN", 5), op("GREATER_THAN", 5)},
        {"Integer", null, "6 to 7", op("LESS_THAN_EQUALS", 5), op("GREATER_THAN_EQUALS", 8)},
        {"Integer", null, "0, 10", op("BETWEEN_EXCLUSIVE", 0, 10), op("LESS_THAN", 0), op("GREATER_THAN", 10)},
        {"Integer", null, "", op("BETWEEN_EXCLUSIVE", 0, 10), op("LESS_THAN_EQUALS", 0), op("GREATER_THAN_EQUALS", 10)},
        {"Integer", null, "5", op("NOT", 5)},
        {"Integer", null, "1, 3", op("NOT_IN", "{1, 3}")},
        {"Decimal", null, "1.5", op("LESS_THAN", "1.5"), op("GREATER_THAN", "1.5")},
        {"Decimal", null, "", op("LESS_THAN", "1.5"), op("GREATER_THAN_EQUALS", "1.5")},
        {"Decimal", null, "1.0 to 2.0", op("LESS_THAN", "1.0"), op("GREATER_THAN", "2.0")},
        {"Decimal", null, "between 1.0 and 2.0 (excluding both)", op("LESS_THAN_EQUALS", "1.0"), op("GREATER_THAN_EQUALS", "2.0")},
        {"Date", null, "2024-03-02", op("LESS_THAN_EQUALS", date(2024, 3, 1)), op("GREATER_THAN_EQUALS", date(2024, 3, 3))},
        {"Boolean", null, "true", op("NOT", "true")},
        {"Boolean", null, "", op("EQUALS", "true"), op("EQUALS", "false")},
        {"Text", null, "", op("EQUALS", q("a"))},
        {"Text", LOOKUP, "B, C", op("IN", "{\"a\"}")},
        {"Text", LOOKUP, "B", op("NOT_IN", "{\"b\"}")},
        {"Integer", intLookup, "2", op("IN", "{1}"), op("IN", "{3}")},
    };
    for (String[] c : cases) {
      // Operators start at index 3, and each becomes its own row.
      String fn = "sys!decisiondesigner_checkForCompleteness(" + table(c[0], c[1], Arrays.copyOfRange(c, 3, c.length)) + ")";
      // When there is no gap, row 1's entry reads as "null".
      assertEquals(Arrays.toString(c), c[2].isEmpty() ? "null" : MISSING + c[2], text(fn, "1"));
    }
  }

  @Test
  public void invalidOperatorValuesPerType() {
    // Exclusive bounds with no value strictly between them are invalid: 3 and 4 as integers,
    // consecutive days as dates. Inclusive bounds that are equal, reversed text bounds ignoring
    // case, empty text, an empty IN list and a missing value are invalid too.
    Object[][] cases = { // type, operator, invalid
        {"Integer", op("BETWEEN_EXCLUSIVE", 3, 4), true}, {"Integer", op("BETWEEN_EXCLUSIVE", 3, 5), false},
        {"Integer", op("BETWEEN_EXCLUSIVE", 5, 3), true}, {"Integer", op("BETWEEN_EXCLUSIVE", 3), true},
        {"Decimal", op("BETWEEN_EXCLUSIVE", "1.0", "1.000000000001"), true},
        {"Decimal", op("BETWEEN_EXCLUSIVE", "1.0", "1.001"), false},
        {"Date", op("BETWEEN_EXCLUSIVE", date(2024, 3, 1), date(2024, 3, 2)), true},
        {"Date", op("BETWEEN_EXCLUSIVE", date(2024, 3, 1), date(2024, 3, 3)), false},
        {"Integer", op("BETWEEN_INCLUSIVE", 5, 5), true}, {"Integer", op("BETWEEN_INCLUSIVE", 4, 5), false},
        {"Text", op("BETWEEN_INCLUSIVE", q("b"), q("A")), true}, {"Text", op("EQUALS", q("")), true},
        {"Integer", op("IN", "{}"), true}, {"Integer", op("LESS_THAN"), true},
    };
    for (Object[] c : cases) {
      Object[] rows = (Object[]) eval("sys!decisiondesigner_checkForInvalidInputValues("
          + table((String) c[0], null, (String) c[1]) + ")").getValue();
      // A case counts as invalid when the check returns exactly one row.
      assertEquals(Arrays.toString(c), c[2], rows.length == 1);
    }
  }
}
