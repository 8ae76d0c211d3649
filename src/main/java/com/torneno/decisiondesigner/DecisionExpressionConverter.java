/*
 * Converts a DecisionDefinition into an executable expression string and parses such a string back
 * into a definition. In the writing direction, getDesignExpression renders the definition without
 * its rule definition: each decision sub-type becomes a call to a wrapper rule, and reference
 * types go through the injected writers. toExpression then embeds that text in a with() call that
 * binds local!decisiondefinition to a cache call keyed by uuid and version, and passes the binding
 * and one entry per input to an execution call. In the reading direction, the expression is
 * parsed, the sub-tree bound to that same local is located and evaluated, and the result is turned
 * back into a CDT.
 */
package com.torneno.decisiondesigner;

import com.torneno.core.API;
import com.torneno.core.Constants;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Lex;
import com.torneno.core.expr.Parse;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.exceptions.ExpressionRuntimeException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.ConvertToAppianExpression;
import com.torneno.core.expr.portable.ExpressionWriter;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.With;
import com.torneno.core.util.FluentDictionary;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.functions.CacheDecision;
import com.torneno.decisiondesigner.functions.MissingReferenceIdConstantFunction;
import com.torneno.ix.converters.LiteralObjectReferenceConverter;
import com.torneno.ix.converters.LiteralUnionObjectReferenceConverter;
import com.torneno.ix.functions.ReferenceFunction;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.RuleDefinition;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * Converter for {@link DecisionDefinition} from CDT to String expression and back.
 */
public final class DecisionExpressionConverter {

  /**
   * Conversion flags passed unchanged to the portable converter in getDesignExpression.
   */
  public static final int DECISION_CONVERSION_MASK = 159;
  private static final String BANG = "!";
  private static final String SYS_BANG = Domain.SYS + BANG;
  /**
   * Each decision sub-CDT type maps to the system-domain rule whose call is written for values of
   * that type in the design expression.
   */
  private final static Map<Type, String> TYPE_TO_WRAPPER_RULE = ImmutableMap.<Type, String> builder()
      .put(DecisionCdtConstants.DECISION_DEFINITION_TYPE, SYS_BANG + "dd_dd")
      .put(DecisionCdtConstants.DECISION_INPUT_TYPE, SYS_BANG + "dd_di")
      .put(DecisionCdtConstants.DECISION_OPERATOR_TYPE, SYS_BANG + "dd_dop")
      .put(DecisionCdtConstants.DECISION_OPERATOR_TYPE_TYPE, SYS_BANG + "dd_dopt")
      .put(DecisionCdtConstants.DECISION_OUTPUT_TYPE, SYS_BANG + "dd_do")
      .put(DecisionCdtConstants.DECISION_RULE_TYPE, SYS_BANG + "dd_dr")
      .put(DecisionCdtConstants.DECISION_RULE_INPUT_TYPE, SYS_BANG + "dd_dri")
      .put(DecisionCdtConstants.DECISION_RULE_OUTPUT_TYPE, SYS_BANG + "dd_dro")
      .put(DecisionCdtConstants.DECISION_INPUT_RESTRICTION_LOOKUP_TYPE, SYS_BANG + "dd_dirl")
      .put(DecisionCdtConstants.DECISION_INPUT_RESTRICTION_TYPE_TYPE, SYS_BANG + "dd_dirt")
      .put(DecisionCdtConstants.DECISION_HIT_POLICY_TYPE, SYS_BANG + "dd_dhp")
      .put(DecisionCdtConstants.DECISION_OUTPUT_RESTRICTION_LOOKUP_TYPE, SYS_BANG + "dd_dorl")
      .put(DecisionCdtConstants.DECISION_OUTPUT_RESTRICTION_TYPE_TYPE, SYS_BANG + "dd_dort")
      .build();
  /**
   * The same name is written into the expression format and matched by isDecisionBinding when
   * parsing, so both directions depend on this one constant.
   */
  @VisibleForTesting
  public static final String DECISION_DEFINITION_VAR_BINDING = "local!decisiondefinition";
  /**
   * "value" followed by the assignment token. It builds the cache call's value argument and is
   * also matched against a sub-tree's prepended source in evalDecisionFromTree, so both uses must
   * produce identical text.
   */
  private static final String CACHE_DECISION_FUNCTION_VALUE_KEYWORD = "value" + Lex.Token.ASSIGN.getText();
  /**
   * Fills four %s slots in this order: uuid, versionKey, design expression, then the
   * comma-separated execution inputs, which go inside the braces of executionInputs.
   */
  private static final String DECISION_EXPRESSION_FORMAT =
      Domain.FN + BANG + "override_exception_appian_internal" + Lex.Token.OPEN_PAREN.getText() +
          Domain.FN + BANG + "with" + Lex.Token.OPEN_PAREN.getText() +
          DECISION_DEFINITION_VAR_BINDING + Lex.Token.ASSIGN.getText() + " " +
          SYS_BANG + "decisiondesigner_cache" + Lex.Token.OPEN_PAREN.getText() +
          "uuid" + Lex.Token.ASSIGN.getText() + " \"%s\"" + Lex.Token.COMMA.getText() +
          "versionKey" + Lex.Token.ASSIGN.getText() + " \"%s\"" + Lex.Token.COMMA.getText() +
          CACHE_DECISION_FUNCTION_VALUE_KEYWORD + " %s)" + Lex.Token.COMMA.getText() +
          SYS_BANG + "dd_exr(decisionDefinition" + Lex.Token.ASSIGN.getText() +
          DECISION_DEFINITION_VAR_BINDING + Lex.Token.COMMA.getText() + "executionInputs" + Lex.Token.ASSIGN.getText() +
          "{%s})))";
  /**
   * These three pieces surround each input's id and name. For example, id 3 and name amount give
   * dd_dei(decisionInputId:3,value:'ri!amount'), prefixed by the system domain and followed by a
   * comma.
   */
  private static final String DECISION_EXECUTION_INPUT_FORMAT = SYS_BANG + "dd_dei(decisionInputId:";
  private static final String DECISION_EXECUTION_INPUT_FORMAT2 =  ",value:'ri" + "!";
  private static final String DECISION_EXECUTION_INPUT_FORMAT3 =  "'),";
  /**
   * Used for every parse or evaluation failure, and also when no decision binding is found.
   */
  @VisibleForTesting
  static final String DECISION_PARSE_EXCEPTION_MESSAGE = "Unable to parse Decision Definition at binding: "
      + DECISION_DEFINITION_VAR_BINDING;

  private final TypeService typeService;
  private final ServiceContextProvider serviceContextProvider;
  /**
   * Built once in the constructor: the five scalar reference types use the scalar converter, and
   * the two union types use the union converter.
   */
  private final Map<Type, ExpressionWriter> customConverters;

  public DecisionExpressionConverter(
      TypeService typeService,
      ServiceContextProvider serviceContextProvider,
      LiteralObjectReferenceConverter scalarConverter,
      LiteralUnionObjectReferenceConverter unionConverter) {
    this.typeService = typeService;
    this.serviceContextProvider = serviceContextProvider;
    this.customConverters = ImmutableMap.<Type, ExpressionWriter> builder()
        // scalar reference types
        .put(Type.GROUP, scalarConverter)
        .put(Type.USERNAME, scalarConverter)
        .put(Type.USER_OR_GROUP, unionConverter)
        .put(Type.PROCESS_MODEL, scalarConverter)
        .put(Type.DOCUMENT, scalarConverter)
        .put(Type.FOLDER, scalarConverter)
        .put(Type.DOCUMENT_OR_FOLDER, unionConverter)
        .build();
  }

  /**
   * The public overload calls this with the rule definition's uuid and false, so user references
   * are written as ids there.
   */
  String toExpression(DecisionDefinition decisionDefinition, String versionKey, String uuid,
      boolean writeUserRefsAsUsernames) {
    List<DecisionInput> inputs = decisionDefinition.getInputs();
    StringBuilder buildInputs = new StringBuilder();
    // With no inputs the builder stays empty and executionInputs becomes {}. Calling setLength(-1)
    // on an empty builder would throw, so the trim below only runs when there are inputs.
    if (!inputs.isEmpty()) {
      for (DecisionInput input : inputs) {
        buildInputs.append(DECISION_EXECUTION_INPUT_FORMAT).append(input.getId()).append(DECISION_EXECUTION_INPUT_FORMAT2)
            .append(input.getName())
            .append(DECISION_EXECUTION_INPUT_FORMAT3);
      }
      // Drops the trailing comma left by the last input. For example, two inputs yield "A,B"
      // rather than "A,B,".
      buildInputs.setLength(buildInputs.length() - 1);
    }

    // Argument order must match the %s slots in DECISION_EXPRESSION_FORMAT.
    return String.format(DECISION_EXPRESSION_FORMAT, uuid, versionKey,
        getDesignExpression(decisionDefinition, writeUserRefsAsUsernames), buildInputs.toString());
  }

  public String toExpression(DecisionDefinition decisionDefinition, String versionKey) {
    // Requires a non-null rule definition, because its uuid becomes the cache key.
    return toExpression(decisionDefinition, versionKey, decisionDefinition.getRuleDefinition().getUuid(), false);
  }

  /**
   * Gets just the Decision Designer portion of the Decision expression, without the rule definition.
   */
  private String getDesignExpression(DecisionDefinition decisionDefinition, boolean writeUserRefsAsUsernames) {

    /*
     * Removing rule definition before exporting
     */
    RuleDefinition ruleDefinition = decisionDefinition.getRuleDefinition();
    // The caller's definition is mutated during the conversion: its rule definition is cleared
    // here and restored after the converter returns.
    decisionDefinition.setRuleDefinition(null);

    AppianScriptContext scriptContext = AppianScriptContextBuilder.init().serviceContext(serviceContextProvider.get()).build();
    // The username flag reaches the conversion only through this script-context attribute.
    scriptContext.setAttribute("write_user_refs_as_usernames", writeUserRefsAsUsernames);

    String designExpression = ConvertToAppianExpression.ofWithTypeToWrapperRuleMapping(
        API.typedValueToValue(decisionDefinition.toTypedValue()),
        DECISION_CONVERSION_MASK,
        TYPE_TO_WRAPPER_RULE,
        customConverters,
        null,
        scriptContext);

    /*
     * Setting rule definition back after export
     */
    decisionDefinition.setRuleDefinition(ruleDefinition);

    return designExpression;
  }

  /**
   * Parses the input <code>expression</code> into an {@link DecisionDefinition}.
   *
   * @param expression A CDT instance in expression format
   * @return A {@link DecisionDefinition} representation of the input <code>expression</code>
   * @throws DecisionRuntimeException Thrown when the input <code>expression</code> can't be parsed or evaluated
   */
  public DecisionDefinition parseDefinitionFromExpression(String expression) {
    // Leaves referenced ids as written and reads user references as ids.
    return parseDefinitionFromExpression(expression, false, false);
  }

  /**
   * Parses the input <code>expression</code> into an {@link DecisionDefinition}.
   *
   * @param expression A Decision Definition in expression format
   * @param shouldUpdateReferences Whether to update the IDs of referenced objects if they differ from their UUID
   * @param userRefsAreUsernames Whether user references should be interpreted as usernames or user ids
   * @return A {@link DecisionDefinition} representation of the input <code>expression</code>
   * @throws DecisionRuntimeException Thrown when the input <code>expression</code> can't be parsed or evaluated
   */
  public DecisionDefinition parseDefinitionFromExpression(String expression, boolean shouldUpdateReferences,
      boolean userRefsAreUsernames) {
    Parse parse;
    try {
      // Syntax failures become DecisionRuntimeException with the shared message, and the original
      // exception is kept as the cause.
      parse = ParseFactory.create(expression);
    } catch (ScriptException | ExpressionRuntimeException e) {
      throw new DecisionRuntimeException(e, DECISION_PARSE_EXCEPTION_MESSAGE);
    }
    Tree[] trees = parse.getParseTree().getBody();
    EvalPath evalPath = EvalPath.init();
    // Sized for the at most two bindings added below.
    Map<Id, Value> bindings = Maps.newHashMapWithExpectedSize(2);
    // Binding to allow for references to be in the expression that may no longer exist in the target environment
    bindings.put(ReferenceFunction.BINDING_ALLOW_MISSING_REFERENCES, FluentDictionary.create()
        .put(Integer.class.getCanonicalName(),
            Type.INTEGER.valueOf(MissingReferenceIdConstantFunction.MISSING_REFERENCE_ID.intValue()))
        .toValue());
    // Without this binding, referenced ids are not updated.
    if (shouldUpdateReferences) {
      bindings.put(ReferenceFunction.UPDATE_REFERENCED_ID, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
    }
    AppianScriptContext scriptContext = AppianScriptContextBuilder.init()
        .bindings(new AppianBindings(bindings))
        .serviceContext(serviceContextProvider.get())
        .build();
    // The reading counterpart of the attribute set in getDesignExpression.
    scriptContext.setAttribute("user_refs_are_usernames", userRefsAreUsernames);
    // Only with() calls among the root's direct children are searched. The first child bound to
    // local!decisiondefinition wins, and any other bindings are never evaluated.
    for (Tree tree : trees) {
      if (With.FN_ID.equals(tree.getId())) {
        Tree[] subtrees = tree.getBody();
        for (Tree subTree : subtrees) {
          Id subLetBinding = subTree.getLetBinding();
          if (isDecisionBinding(subLetBinding)) {
            return evalDecisionFromTree(evalPath, scriptContext, subTree);
          }
        }
      }
    }
    // Reached when no with() call binds the decision local, for example an expression consisting
    // of a bare literal.
    throw new DecisionRuntimeException(DECISION_PARSE_EXCEPTION_MESSAGE);
  }

  // The decision definition is bound to a local variable of a "with" call in the Decision String.
  private boolean isDecisionBinding(Id id) {
    // Unnamed arguments have no let binding, so a null id is rejected first.
    return id != null && DECISION_DEFINITION_VAR_BINDING.equals(id.getName());
  }

  private DecisionDefinition evalDecisionFromTree(EvalPath evalPath, AppianScriptContext scriptContext, Tree tree) {
    Value val = null;
    try {
      // If we've called the cached decision function, we need to find the value keyword argument within the tree.
      // Otherwise, we are working with an uncached decision and the return value will be the evaluated tree.
      if (CacheDecision.FN_ID.equals(tree.getId())) {
        // The whole cache call is evaluated and its result discarded. The definition is then taken
        // from the value argument, which is evaluated separately.
        tree.eval(evalPath, scriptContext);
        for (Tree subtree : tree.getBody()) {
          // If no argument matches, val stays null. If several match, the last one evaluated wins.
          if (subtree.getPrependSource().equals(CACHE_DECISION_FUNCTION_VALUE_KEYWORD)) {
            val = subtree.eval(evalPath, scriptContext).dereference();
          }
        }
      } else {
        val = tree.eval(evalPath, scriptContext).dereference();
      }
    } catch (ScriptException | ExpressionRuntimeException e) {
      throw new DecisionRuntimeException(e, DECISION_PARSE_EXCEPTION_MESSAGE);
    }
    // The evaluated value goes back to a TypedValue, and typeService rebuilds the CDT from it.
    TypedValue tv = (TypedValue) API.valueToTypedValue(val);
    return new DecisionDefinition(tv, typeService);
  }
}
