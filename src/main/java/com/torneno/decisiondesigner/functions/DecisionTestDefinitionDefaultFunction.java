/*
 * Produces a decision definition for testing by taking the standard default definition from the
 * injected function and rewriting parts of it. eval takes no arguments, builds that definition,
 * and converts it first to a typed value and then to a portable Value. getTestDefaultDefinition
 * can also be called directly to get the object itself.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionOperator;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;

import java.util.List;

public class DecisionTestDefinitionDefaultFunction extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_decisionTestDefinitionDefault");

  /**
   * Supplies the base definition; it is set once in the constructor and must be non-null before
   * eval runs.
   */
  private DecisionDefinitionDefaultFunction defaultFunction;

  public DecisionTestDefinitionDefaultFunction(DecisionDefinitionDefaultFunction defaultFunction) {
    super();
    this.defaultFunction = defaultFunction;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    check(value, 0, 0);

    DecisionDefinition defaultDefinition = getTestDefaultDefinition();
    return API.typedValueToValue(defaultDefinition.toTypedValue());
  }

  /**
   * Builds the default definition used for testing: rule order hit policy,
   * a list-typed first output, and IS_NULL operators on every rule input.
   *
   * @return the adjusted default DecisionDefinition
   */
  public DecisionDefinition getTestDefaultDefinition() {
    // The returned object is changed in place below, so these edits land on whatever instance the
    // default function hands back.
    DecisionDefinition defaultDefinition = defaultFunction.getDefaultDefinition();

    defaultDefinition.setHitPolicy(DecisionHitPolicy.RULE_ORDER);
    // This assumes at least one output exists, because get(0) fails when there are none. Only the
    // first output is switched to return a list.
    defaultDefinition.getOutputs().get(0).setReturnListType(true);
    List<DecisionRule> rules = defaultDefinition.getRules();
    for (DecisionRule rule : rules) {
      List<DecisionRuleInput> ruleInputs = rule.getInputs();
      for (DecisionRuleInput ruleInput : ruleInputs) {
        DecisionOperator op = ruleInput.getOperator();
        // Any operator already set is overwritten. Each input's operator object must already
        // exist, because it is fetched here, not created, and empty rule or input lists are simply
        // skipped.
        op.setOperator(DecisionOperatorType.IS_NULL);
      }
    }

    return defaultDefinition;
  }


}
