// Stand-in for the platform's let block fn!with(local!a: value, ..., body): binds locals in order, then
// evaluates the body with them in scope.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

public final class With {
  public static final Id FN_ID = new Id(Domain.FN, "with");

  private With() {
  }

  public static Value eval(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
    EvalPath path = evalPath;
    Tree result = null;
    for (Tree tree : body) {
      Id binding = tree.getLetBinding();
      if (binding != null && Domain.LOCAL.equalsIgnoreCase(binding.getDomain())) {
        String name = binding.getName().substring(binding.getName().indexOf('!') + 1);
        path = path.withLocal(name, tree.eval(path, context));
      } else {
        result = tree;
      }
    }
    if (result == null) {
      throw new ScriptException(FN_ID + " needs an expression to evaluate after its local variables");
    }
    return result.eval(path, context);
  }
}
