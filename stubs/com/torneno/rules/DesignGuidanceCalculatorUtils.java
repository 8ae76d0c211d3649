// Stand-in for the platform's design guidance helpers: runs the expression calculator, merges guidances by key
// and attaches the breadcrumbs at which each was found as message parameters.
package com.torneno.rules;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.designguidance.evaluation.DesignGuidanceResult;
import com.torneno.designguidance.evaluation.DesignGuidanceResultBuilder;
import com.torneno.designguidance.expression.DesignGuidanceExpressionCalculator;
import com.torneno.ix.binding.Breadcrumbs;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.type.cdt.value.DesignGuidanceExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DesignGuidanceCalculatorUtils {
  private DesignGuidanceCalculatorUtils() {
  }

  /** Guidances of the expression, leaving out those whose key is suppressed. */
  public static List<DesignGuidanceExpression> computeExprGuidances(String expression,
      DesignGuidanceExpressionCalculator calculator, Collection<String> suppressedKeys) throws ScriptException {
    List<DesignGuidanceExpression> result = new ArrayList<>();
    for (DesignGuidanceExpression g : calculator.calculate(expression)) {
      if (!suppressedKeys.contains(g.getKey())) {
        result.add(g);
      }
    }
    return result;
  }

  /** Adds each guidance to the map by key: a new key gets a result, a known key counts one more occurrence. */
  public static void extractNewExprGuidances(List<DesignGuidanceExpression> exprGuidances,
      Map<String, DesignGuidanceResult> allGuidances) {
    for (DesignGuidanceExpression g : exprGuidances) {
      DesignGuidanceResult known = allGuidances.get(g.getKey());
      if (known == null) {
        List<String> params = new ArrayList<>();
        params.add(g.getDetail());
        allGuidances.put(g.getKey(), DesignGuidanceResultBuilder.builder().key(g.getKey()).occurrences(1)
            .messageParameters(params).build());
      } else {
        List<String> params = new ArrayList<>(known.getMessageParameters());
        if (!params.contains(g.getDetail())) {
          params.add(g.getDetail());
        }
        allGuidances.put(g.getKey(), DesignGuidanceResultBuilder.from(known)
            .occurrences(known.getOccurrences() + 1).messageParameters(params).build());
      }
    }
  }

  /** Records the breadcrumbs of the current expression under each of its guidance keys. */
  public static void collectBreadcrumbTreeForGuidances(List<DesignGuidanceExpression> exprGuidances,
      Map<String, BreadcrumbTree> keyToTree, Breadcrumbs breadcrumbs) {
    for (DesignGuidanceExpression g : exprGuidances) {
      keyToTree.computeIfAbsent(g.getKey(), k -> new BreadcrumbTree()).add(breadcrumbs);
    }
  }

  /**
   * One result per guidance key (sorted by key); its message parameters are the details found followed by the
   * breadcrumb paths at which the guidance occurs.
   */
  public static List<DesignGuidanceResult> combineGuidanceBreadcrumbsAsMessageParameters(
      Map<String, DesignGuidanceResult> allGuidances, Map<String, BreadcrumbTree> keyToTree,
      ServiceContextProvider serviceContextProvider) {
    List<DesignGuidanceResult> results = new ArrayList<>();
    for (Map.Entry<String, DesignGuidanceResult> e : new TreeMap<>(allGuidances).entrySet()) {
      List<String> params = new ArrayList<>(e.getValue().getMessageParameters());
      BreadcrumbTree tree = keyToTree.get(e.getKey());
      if (tree != null) {
        params.add(tree.toString());
      }
      results.add(DesignGuidanceResultBuilder.from(e.getValue()).messageParameters(params).build());
    }
    return results;
  }
}
