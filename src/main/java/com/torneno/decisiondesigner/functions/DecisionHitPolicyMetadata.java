/*
 * Supplies display metadata for three hit policies as one dictionary, keyed by each policy's
 * value() and holding an abbreviation, a display name and an icon file name. The dictionary is
 * built once when the class loads, and every call returns that same instance.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.DictionaryBuilder;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;

public class DecisionHitPolicyMetadata extends PublicFunction {

  public static final Id FN_ID = new Id(Domain.SYS, "decisionHitPolicyMetadata");

  /**
   * These key names are shared by every per-policy entry, so callers read abbrev, qualified and
   * icon the same way for each policy.
   */
  private static final String ABBREVIATION = "abbrev";
  private static final String QUALIFIED_NAME = "qualified";
  private static final String ICON_FILE_NAME = "icon";

  /**
   * This is static and package-visible, so one Value is handed to every caller. Only UNIQUE, FIRST
   * and RULE_ORDER get entries, and a policy not listed here has none.
   */
  static final Value<Dictionary> metaDataDict = DictionaryBuilder.builder()
      .put(DecisionHitPolicy.UNIQUE.value(), DictionaryBuilder.builder()
          .put(ABBREVIATION, Type.STRING.valueOf("U"))
          .put(QUALIFIED_NAME, Type.STRING.valueOf("Unique"))
          .put(ICON_FILE_NAME, Type.STRING.valueOf("decision_hit_policy_unique_20px.svg"))
          .buildValue())
      .put(DecisionHitPolicy.FIRST.value(), DictionaryBuilder.builder()
          .put(ABBREVIATION, Type.STRING.valueOf("F"))
          .put(QUALIFIED_NAME, Type.STRING.valueOf("First"))
          .put(ICON_FILE_NAME, Type.STRING.valueOf("decision_hit_policy_first_20px.svg"))
          .buildValue())
      .put(DecisionHitPolicy.RULE_ORDER.value(), DictionaryBuilder.builder()
          .put(ABBREVIATION, Type.STRING.valueOf("R"))
          .put(QUALIFIED_NAME, Type.STRING.valueOf("Rule Order"))
          .put(ICON_FILE_NAME, Type.STRING.valueOf("decision_hit_policy_rule_20px.svg"))
          .buildValue())
      .buildValue();

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // The function takes no arguments, so the result never depends on input.
    check(value, 0, 0);
    return metaDataDict;
  }

}
