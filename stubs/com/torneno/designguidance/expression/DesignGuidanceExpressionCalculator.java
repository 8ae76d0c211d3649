// Stand-in for the platform's expression design guidance calculator. Its one rule: a call to a function
// whose name is in a small deprecated list is flagged (once per call, detail "domain!name").
package com.torneno.designguidance.expression;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.type.cdt.value.DesignGuidanceExpression;

import java.util.ArrayList;
import java.util.List;

public class DesignGuidanceExpressionCalculator {
  public static final String DEPRECATED_FUNCTION_KEY = "sysrule.designGuidance.expression.deprecatedFunction";

  static final List<Id> DEPRECATED_FUNCTIONS = List.of(
      new Id(Domain.FN, "todatasubset"),
      new Id(Domain.FN, "load"),
      new Id(Domain.FN, "displayvalue"));

  /** Parses the expression and returns one guidance per deprecated call found; a parse failure is thrown. */
  public List<DesignGuidanceExpression> calculate(String expression) throws ScriptException {
    Tree root = ParseFactory.create(expression).getParseTree();
    List<DesignGuidanceExpression> found = new ArrayList<>();
    collect(root, found);
    return found;
  }

  private void collect(Tree tree, List<DesignGuidanceExpression> found) {
    if (tree == null) {
      return;
    }
    Id id = tree.getId();
    if (id != null && DEPRECATED_FUNCTIONS.contains(id)) {
      found.add(new DesignGuidanceExpression(DEPRECATED_FUNCTION_KEY, id.toString()));
    }
    Tree[] body = tree.getBody();
    if (body != null) {
      for (Tree child : body) {
        collect(child, found);
      }
    }
  }
}
