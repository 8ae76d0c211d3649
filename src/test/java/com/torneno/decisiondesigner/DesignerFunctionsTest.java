/*
 * Runs the decision designer's registered functions through the engine and checks what they give
 * back. Most tests build an expression string, evaluate it with DecisionExpr.eval, then walk the
 * result with at (field names and list positions) or text (nested dictionary keys, lists shown as
 * "a; b"). Failures are checked either through error, which gathers the messages of the raised
 * exception's cause chain, or through an error or success entry in the returned dictionary. The
 * cases cover default definitions, hit policy metadata, operator questions, enum constructors,
 * literal value checks, choice expressions and allowed value evaluation.
 */
package com.torneno.decisiondesigner;

import static com.torneno.decisiondesigner.DecisionExpr.at;
import static com.torneno.decisiondesigner.DecisionExpr.error;
import static com.torneno.decisiondesigner.DecisionExpr.eval;
import static com.torneno.decisiondesigner.DecisionExpr.in;
import static com.torneno.decisiondesigner.DecisionExpr.list;
import static com.torneno.decisiondesigner.DecisionExpr.out;
import static com.torneno.decisiondesigner.DecisionExpr.q;
import static com.torneno.decisiondesigner.DecisionExpr.text;
import static com.torneno.decisiondesigner.DecisionExpr.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionOperator;

import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

/** The designer's functions (defaults, metadata, operators, literal and allowed values) through the engine. */
public class DesignerFunctionsTest {
  /**
   * Tooltip texts are read from the same bundle the designer uses, so the test does not repeat
   * them.
   */
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("text.java.com.torneno.core.designer.decision");
  /**
   * Format template for a choice expression: the first %s takes the quoted expression, and the
   * second lands inside the type literal that type("%s") builds.
   */
  private static final String CHOICE = "sys!decisiondesigner_evalChoiceExpr(isLabel: false, expr: %s, type: " + type("%s") + ")";

  /**
   * The expression is passed as quoted text, so inner quotes are doubled; for example {"a"}
   * becomes "{""a""}".
   */
  private static String choice(String expr, String typeName) {
    return String.format(CHOICE, q(expr), typeName);
  }

  @Test
  public void defaultDefinitionIsFreshOnEveryCall() {
    // The default definition has two inputs (ids 1 and 2), one non-list output named "output", and
    // four rules whose input cells are EQUALS with no value.
    Value<?> first = eval("sys!decisiondesigner_decisionDefinitionDefault_appian_internal()");
    assertEquals("UNIQUE", at(first, "hitPolicy"));
    assertEquals(2, ((Object[]) at(first, "inputs")).length);
    assertEquals(2, at(first, "inputs", 1, "id"));
    assertEquals("output", at(first, "outputs", 0, "name"));
    assertEquals(false, at(first, "outputs", 0, "returnListType"));
    Object[] rules = (Object[]) at(first, "rules");
    assertEquals(4, rules.length);
    for (Object rule : rules) {
      for (Object ruleInput : (Object[]) at(rule, "inputs")) {
        assertEquals("EQUALS", at(ruleInput, "operator", "operator"));
        assertNull(at(ruleInput, "operator", "value1"));
      }
      assertNull(at(rule, "outputs", 0, "value"));
      assertEquals("", at(rule, "annotation"));
    }
    // A second call must not share the first call's rule definition: their uuids differ.
    Value<?> second = eval("sys!decisiondesigner_decisionDefinitionDefault_appian_internal()");
    assertNotEquals(at(first, "ruleDefinition", "uuid"), at(second, "ruleDefinition", "uuid"));
  }

  @Test
  public void builderGivesTypedNullAndEmptyTextOperandsUnwrapped() {
    // The builder takes a type service; the first rule adds a typed null of the input's Integer
    // type, the second an empty text operand.
    DecisionDefinition definition = DecisionDefinitionBuilder.builder(HostContext.bean(TypeService.class))
        .hitPolicy(DecisionHitPolicy.UNIQUE)
        .inputs(DecisionDefinitionBuilder.Input.builder().id(1).type(Type.INTEGER).build())
        .outputs(DecisionDefinitionBuilder.Output.builder().id(1).returnListType(false).build())
        .ruleBuilder().addInputTypedNull(DecisionOperatorType.EQUALS).addOutput("a").build()
        .ruleBuilder().addInputNullText(DecisionOperatorType.NOT).addOutput("b").build()
        .build();
    // Rules come back in the order the builder added them, so index 0 is the EQUALS rule and index
    // 1 the NOT rule.
    DecisionOperator typedNull = definition.getRules().get(0).getInputs().get(0).getOperator();
    DecisionOperator nullText = definition.getRules().get(1).getInputs().get(0).getOperator();
    // The typed null sits in value2, while the empty text sits in value1.
    assertEquals(new TypedValue(AppianTypeLong.INTEGER, null), typedNull.getValue2());
    assertEquals(new TypedValue(AppianTypeLong.STRING, ""), nullText.getValue1());
  }

  @Test
  public void testDefinitionIsRuleOrderWithListOutputAndIsNullOperators() {
    // The test definition differs from the plain default: RULE_ORDER, a list output, and IS_NULL
    // in every input cell.
    Value<?> definition = eval("sys!decisiondesigner_decisionTestDefinitionDefault()");
    assertEquals("RULE_ORDER", at(definition, "hitPolicy"));
    assertEquals(true, at(definition, "outputs", 0, "returnListType"));
    for (Object rule : (Object[]) at(definition, "rules")) {
      for (Object ruleInput : (Object[]) at(rule, "inputs")) {
        assertEquals("IS_NULL", at(ruleInput, "operator", "operator"));
      }
    }
  }

  @Test
  public void hitPolicyMetadataIsKeyedByPolicy() {
    // The metadata is a dictionary keyed by hit policy name, and each entry holds abbrev,
    // qualified and icon.
    String metadata = "sys!decisionHitPolicyMetadata()";
    assertEquals("U", text(metadata, "UNIQUE", "abbrev"));
    assertEquals("First", text(metadata, "FIRST", "qualified"));
    assertEquals("decision_hit_policy_rule_20px.svg", text(metadata, "RULE_ORDER", "icon"));
  }

  @Test
  public void allowedOperatorsPerTypeAndAllowedValueFlag() {
    // The template takes the type id and the allowed-value flag; the result holds parallel
    // operators, labels and tooltips lists.
    String fn = "sys!decisiondesigner_getAllowedOperatorsDictionary_appian_internal(fn!typeid(" + type("%s") + "), %s)";
    assertEquals("EQUALS; NOT; IS_NULL; NOT_NULL; ANY", text(String.format(fn, "Text", "false"), "operators"));
    // Integer gets eleven labels, including <= and >=; Date gets nine, with before and after in
    // place of < and >.
    assertEquals("=; <; >; <=; >=; from; between; not; is null; not null; any",
        text(String.format(fn, "Integer", "false"), "labels"));
    // Only the from and between positions (indexes 3 and 4 of the nine Date operators) carry a
    // tooltip, and every other entry is empty.
    assertArrayEquals(new String[] {"", "", "", BUNDLE.getString("operator.tooltip.from"),
        BUNDLE.getString("operator.tooltip.between"), "", "", "", ""},
        (Object[]) at(eval(String.format(fn, "Date", "false")), "tooltips"));
    assertEquals("=; before; after; from; between; not; is null; not null; any",
        text(String.format(fn, "Date", "false"), "labels"));
    // The flag wins over the type id, even for a type with no operators of its own.
    assertEquals("IN; NOT_IN; IS_NULL; NOT_NULL; ANY", text(String.format(fn, "User", "true"), "operators"));
    // Without the flag, User has no operator set and the call fails, naming type id 4.
    assertTrue(error(String.format(fn, "User", "false")).contains("Unexpected type[id=4]: User"));
  }

  @Test
  public void operatorAndHitPolicyQuestions() {
    // The value count is 0 for ANY, 1 for NOT_IN (one list operand) and 2 for BETWEEN_EXCLUSIVE.
    String values = "sys!decisiondesigner_getNumberOfValuesForOperator(\"%s\")";
    assertEquals(0, eval(String.format(values, "ANY")).intValue());
    assertEquals(1, eval(String.format(values, "NOT_IN")).intValue());
    assertEquals(2, eval(String.format(values, "BETWEEN_EXCLUSIVE")).intValue());
    // Operator names must match the enum exactly: lowercase "equals" and "in" are rejected.
    assertTrue(error(String.format(values, "equals")).contains("Invalid operator type: equals"));
    String isList = "sys!decisiondesigner_isListTypeOperator(\"%s\")";
    assertEquals(true, eval(String.format(isList, "NOT_IN")).getValue());
    assertEquals(false, eval(String.format(isList, "EQUALS")).getValue());
    assertTrue(error(String.format(isList, "in")).contains("Invalid operator type: in"));
    // RULE_ORDER counts as a multiple hit policy and FIRST does not; lowercase "first" is
    // rejected.
    String multiple = "sys!decisiondesigner_isMultipleHitPolicy_appian_internal(\"%s\")";
    assertEquals(true, eval(String.format(multiple, "RULE_ORDER")).booleanValue());
    assertEquals(false, eval(String.format(multiple, "FIRST")).booleanValue());
    assertTrue(error(String.format(multiple, "first")).contains("Invalid hit policy: first"));
  }

  @Test
  public void objectTypesMissingReferenceIdAndMaxSize() {
    // Group counts as an object output type and Decimal does not.
    String isObject = "sys!decisiondesigner_isAppianObjectOutputTypeFunction(fn!typeid(" + type("%s") + "))";
    assertEquals(true, eval(String.format(isObject, "Group")).getValue());
    assertEquals(false, eval(String.format(isObject, "Decimal")).getValue());
    // These are fixed constants; 500 is the allowed-values limit that the 501-value input below
    // exceeds.
    assertEquals(-9001, eval("sys!decisiondesigner_missingReferenceId()").intValue());
    assertEquals(500, eval("sys!decisiondesigner_getAllowedValuesMaxSize()").intValue());
  }

  @Test
  public void enumFunctionsGiveValuesOfTheirTypes() {
    // Each case holds the function name, a valid value and the type name the result must carry.
    String[][] cases = {{"decisionHitPolicy", "FIRST", "DecisionHitPolicy"}, {"decisionOperatorType", "IN", "DecisionOperatorType"},
        {"decisionInputRestrictionType", "LOOKUP", "DecisionInputRestrictionType"},
        {"decisionOutputRestrictionType", "NONE", "DecisionOutputRestrictionType"}};
    for (String[] c : cases) {
      Value<?> value = eval("sys!" + c[0] + "(" + q(c[1]) + ")");
      assertEquals(c[1], value.getValue());
      assertEquals(c[2], value.getType().getTypeName());
      // A lowercase value fails for every enum function with a message containing "Invalid".
      assertTrue(error("sys!" + c[0] + "(\"first\")").contains("Invalid"));
    }
  }

  @Test
  public void literalValuesMustBeFilledAndDistinct() {
    // A valid list gives empty text; otherwise the function returns a message instead of raising.
    String fn = "sys!decisiondesigner_validateLiteralValues(%s)";
    assertEquals("", eval(String.format(fn, "{\"Yes\", \"No\"}")).getValue());
    String nullOrEmpty = (String) eval(String.format(fn, "{\"Yes\", \"\"}")).getValue();
    assertTrue(nullOrEmpty, nullOrEmpty.contains("null or empty"));
    // "Yes" and "yes" count as duplicates, so the comparison ignores case.
    String duplicates = (String) eval(String.format(fn, "{\"Yes\", \"yes\"}")).getValue();
    assertTrue(duplicates, duplicates.contains("duplicate"));
  }

  @Test
  public void choiceExpressionsSucceedOrExplain() {
    // With isLabel true and no type argument, any text list passes and is returned as is.
    assertEquals("a; b", text("sys!decisiondesigner_evalChoiceExpr(isLabel: true, expr: " + q("{\"a\", \"b\"}") + ")", "result"));
    assertEquals("1; 2; 3", text(choice("{1, 2, 3}", "Integer"), "result"));
    // A list of lists is flattened before its type is checked.
    assertEquals("1; 2", text(choice("{{1}, {2}}", "Integer"), "result"));
    // An empty expression does not raise; it gives success false and an error about an empty list.
    assertEquals("false", text(choice("", "Integer"), "success"));
    assertTrue(text(choice("", "Integer"), "error").contains("empty list"));
    String wrongType = text(choice("{\"a\"}", "Integer"), "error");
    // The error names both the expected list type and the list type actually produced.
    assertTrue(wrongType, wrongType.contains("List of Number (Integer)") && wrongType.contains("List of Text"));
    // A list that mixes numbers and text is reported as List of Any Type.
    assertTrue(text(choice("{1, \"a\"}", "Integer"), "error").contains("List of Any Type"));
    assertTrue(text(choice("{\"a\", \"\"}", "Text"), "error").contains("null or empty"));
    // The duplicate message lists every clashing spelling, here "A; a".
    assertTrue(text(choice("{\"A\", \"a\"}", "Text"), "error").contains("duplicate values: A; a"));
    // An unparsable expression also comes back as success false rather than an exception.
    assertEquals("false", text(choice("{1, ", "Integer"), "success"));
  }

  @Test
  public void allowedValuesAreEvaluatedOntoLookupsWithMessagesPerColumn() {
    // The range 0..500 is inclusive, giving 501 values: one more than the limit of 500.
    String many = IntStream.rangeClosed(0, 500).mapToObj(Integer::toString).collect(Collectors.joining(", ", "{", "}"));
    // The four inputs test values with labels, an unparsable values expression, too many values,
    // and values without labels.
    String inputs = list(
        in(1, "age", "Integer", lookup("dirl", "{1, 2, 3}", "{\"one\", \"two\", \"three\"}")),
        in(2, "size", "Integer", lookup("dirl", "{1, 2, ", null)),
        in(3, "many", "Integer", lookup("dirl", many, null)),
        in(4, "bare", "Integer", lookup("dirl", "{5, 6}", null)));
    // The output gives two values but only one label, so the two lists do not match.
    String outputs = list(out(1, "colour", "Text", false, lookup("dorl", "{\"r\", \"g\"}", "{\"Red\"}")));
    // The definition has no rules; only the restrictions are evaluated.
    Value<?> result = eval("sys!decisiondesigner_evalAllowedValues_appian_internal("
        + DecisionExpr.dd("UNIQUE", inputs, outputs) + ")");
    // The first input's restriction now carries the evaluated values and labels in expression
    // order.
    Object restriction = at(result, "decision", "inputs", 0, "restriction");
    assertArrayEquals(new Object[] {"one", "two", "three"}, (Object[]) at(restriction, "allowedLabels"));
    assertEquals(3, ((Object[]) at(restriction, "allowedValues")).length);
    // Input 4 (index 3) gets its two values even though no labels expression was given.
    assertEquals(2, ((Object[]) at(result, "decision", "inputs", 3, "restriction", "allowedValues")).length);
    Object inputMessages = at(result, "inputValidationMessages");
    // Messages are keyed by input id as text, and only the failing inputs 2 and 3 appear.
    assertArrayEquals(new String[] {"2", "3"}, ((com.torneno.core.data.Dictionary) inputMessages).getKeys());
    assertTrue(((String[]) at(inputMessages, "2"))[0].startsWith("Input \"size\""));
    // The too-many message reports the count of 501 values.
    assertTrue(((String[]) at(inputMessages, "3"))[0].contains("501"));
    // The mismatch message names the output column and both counts: 2 values against 1 label.
    String mismatch = ((String[]) at(result, "outputValidationMessages", "1"))[0];
    assertTrue(mismatch, mismatch.startsWith("Output \"colour\"") && mismatch.contains("2") && mismatch.contains("1"));
    // After a mismatch the output's allowed values are left empty.
    assertEquals(0, ((Object[]) at(result, "decision", "outputs", 0, "restriction", "allowedValues")).length);
  }

  /**
   * "dirl" builds an input lookup and "dorl" an output lookup; null labels leaves the labels
   * argument out.
   */
  private static String lookup(String rule, String values, String labels) {
    return "sys!dd_" + rule + "(allowedValuesExpr: " + q(values) + (labels == null ? "" : ", allowedLabelsExpr: " + q(labels)) + ")";
  }
}
