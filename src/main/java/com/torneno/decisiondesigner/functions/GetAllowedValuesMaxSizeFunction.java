/*
 * Exposes to scripts a fixed cap of 500 on how many allowed values may be entered.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/**
 * Simple function that returns the maximum number of allowed values.
 */
public class GetAllowedValuesMaxSizeFunction extends PublicFunction {
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_getAllowedValuesMaxSize");

  /**
   * The constant is public, so Java code can read the same number that eval returns.
   */
  public static final int ALLOWED_VALUES_MAX_SIZE = 500;
 
  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
	// No argument check is made; whatever arguments are passed are ignored, and the result is
	// always 500 as an Integer value.
	return Type.INTEGER.valueOf(ALLOWED_VALUES_MAX_SIZE);
  }
}
