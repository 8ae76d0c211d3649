// Stand-in for the platform's base of functions callable from expressions (keywords and argument checks).
package com.torneno.core.expr.fn;

import com.torneno.core.expr.exceptions.ExpressionRuntimeException;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;

public abstract class PublicFunction extends Function {
  private String[] keywords = new String[0];

  public void setKeywords(String[] keywords) {
    this.keywords = keywords.clone();
  }

  @Override
  public String[] getKeywords() {
    return keywords.clone();
  }

  /** Fails unless min <= args.length <= max. */
  public void check(Value[] args, int min, int max) {
    ParameterCountException.check(args.length, min, max);
  }

  /** Like check, and also fails when one of the arguments is null. */
  public void nullCheck(Value[] args, int min, int max) {
    check(args, min, max);
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null || args[i].isNull()) {
        throw new ExpressionRuntimeException("Argument " + (i + 1) + " must not be null");
      }
    }
  }
}
