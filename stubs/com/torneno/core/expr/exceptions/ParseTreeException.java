// Stand-in for the platform's error about a parse tree node; inSpan/inFunction add where it happened.
package com.torneno.core.expr.exceptions;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.Tree;

public class ParseTreeException extends ExpressionRuntimeException {
  private String where = "";

  public ParseTreeException(String message) {
    super(message);
  }

  public ParseTreeException inSpan(Tree tree) {
    if (tree != null && tree.getSource() != null) {
      where += " in [" + tree.getSource() + "]";
    }
    return this;
  }

  public ParseTreeException inFunction(Id function) {
    where += " in function " + function;
    return this;
  }

  @Override
  public String getMessage() {
    return super.getMessage() + where;
  }
}
