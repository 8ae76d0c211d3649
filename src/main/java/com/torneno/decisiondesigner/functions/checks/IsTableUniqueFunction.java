/*
 * Script function that answers whether a decision definition's rules contain no group overlapping
 * on every input. It builds the definition from its single argument and delegates to
 * DecisionUniqueCheck.isTableUnique.
 */
package com.torneno.decisiondesigner.functions.checks;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;

public class IsTableUniqueFunction extends PublicFunction {
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_isTableUnique");

  private final TypeService typeService;
  private final DecisionUniqueCheck uniqueCheck;

  public IsTableUniqueFunction(TypeService typeService, DecisionUniqueCheck uniqueCheck)
  {
    this.typeService = typeService;
    this.uniqueCheck = uniqueCheck;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context)
    throws ScriptException
  {
    nullCheck(value, 1, 1);

    DecisionDefinition decisionDefinition = new DecisionDefinition(value[0].toTypedValue(), typeService);
    // isTableUnique stops at the first overlapping group, so this is cheaper than collecting every
    // overlap.
    return Type.getBooleanValue(uniqueCheck.isTableUnique(decisionDefinition));
  }

  @Override
  public boolean hideFromTrace()
  {
    return true;
  }

}
