/*
 * Produces a design guidance summary for a decision by pulling every expression out of the
 * decision, running each through the guidance expression calculator and merging what they return.
 * getDesignGuidance first calls runAndReturnExpressionsExtractor, which wraps the decision as
 * import/export object data and runs a references extractor limited to expressions. It then looks
 * up the expressions under the decision's UUID. Guidance found for each expression is merged into
 * one string-keyed map, while each expression's breadcrumbs are gathered into a tree per guidance
 * key. The two maps are joined into message parameters at the end. A failed extraction or a
 * throwing calculation sets the summary's parse-error flag instead of aborting.
 */
package com.torneno.decisiondesigner.guidance;

import com.torneno.content.ContentData;
import com.torneno.designguidance.evaluation.DesignGuidanceCalculator;
import com.torneno.designguidance.evaluation.DesignGuidanceResult;
import com.torneno.designguidance.evaluation.DesignGuidanceResultBuilder;
import com.torneno.designguidance.evaluation.DesignGuidanceResultSummary;
import com.torneno.designguidance.expression.DesignGuidanceExpressionCalculator;
import com.torneno.ix.Type;
import com.torneno.ix.analysis.ReferencesExtractor;
import com.torneno.ix.binding.Breadcrumb;
import com.torneno.ix.binding.Breadcrumbs;
import com.torneno.ix.binding.ExtractReferencesContext;
import com.torneno.ix.data.ContentHaul;
import com.torneno.ix.data.ObjectData;
import com.torneno.rules.BreadcrumbTree;
import com.torneno.rules.DesignGuidanceCalculatorUtils;
import com.torneno.rules.decisions.Decision;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.value.DesignGuidanceExpression;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calculates design guidances for decisions.
 */
public class DecisionGuidanceCalculator implements DesignGuidanceCalculator<ContentData> {
  /**
   * Sole key returned by getKeys to identify this calculator.
   */
  private static final String DECISION_CALCULATOR_KEY = "sysrule.designGuidance.decision.calculator";

  private static final Long calculatorVersion = 6L;

  private final DesignGuidanceExpressionCalculator designGuidanceExpressionCalculator;
  private final ServiceContextProvider serviceContextProvider;

  public DecisionGuidanceCalculator(DesignGuidanceExpressionCalculator designGuidanceExpressionCalculator,
      ServiceContextProvider serviceContextProvider) {
    this.designGuidanceExpressionCalculator = designGuidanceExpressionCalculator;
    this.serviceContextProvider = serviceContextProvider;
  }

  @Override
  public DesignGuidanceResultSummary getDesignGuidance(ContentData contentData) {
    // The cast requires the content to be a Decision; any other content type throws
    // ClassCastException here.
    Decision decision = (Decision) contentData.getContent();
    ReferencesExtractor referencesExtractor = runAndReturnExpressionsExtractor(contentData);
    HashMap<String, DesignGuidanceResult> allGuidances = new HashMap<>();

    // Extraction failures flag a parse error up front, even if the remaining expressions still
    // yield guidance.
    boolean hasParseError = referencesExtractor.getFailed().size() > 0;
    // Extracted expressions are grouped by object UUID, and the decision is the only object added
    // to the extractor, so its UUID is the lookup key.
    List<ExtractReferencesContext.ExpressionAndBreadcrumb> expressionsAndBreadcrumbs = referencesExtractor.getExpressions().get()
            .get(decision.getUuid());
    Map<String, BreadcrumbTree> mapGuidanceKeyToBreadcrumbTree = new HashMap<>();
    for (ExtractReferencesContext.ExpressionAndBreadcrumb
            expressionAndBreadcrumb : expressionsAndBreadcrumbs) {
      // Starts empty so that if the calculation below throws, the merge and breadcrumb calls
      // receive no results for this expression.
      List<DesignGuidanceExpression> exprGuidances = Lists.newArrayList();
      Breadcrumbs currentExpressionBreadcrumbs = expressionAndBreadcrumb.getBreadcrumbs();
      List<Breadcrumb> breadcrumbList = currentExpressionBreadcrumbs.getBreadcrumbList();
      // Expressions with no breadcrumbs are skipped entirely: no guidance is computed for them and
      // they cannot set the parse-error flag.
      if (!breadcrumbList.isEmpty()) {
        try {
          // An exception here is swallowed; it only sets hasParseError, and the expression
          // contributes nothing.
          exprGuidances = DesignGuidanceCalculatorUtils.computeExprGuidances(expressionAndBreadcrumb.getExpression(),
                  designGuidanceExpressionCalculator, ImmutableSortedSet.of());
        } catch (Exception e) {
          hasParseError = true;
        }
        DesignGuidanceCalculatorUtils.extractNewExprGuidances(exprGuidances, allGuidances);
        // breadcrumbs for the current guidance
        DesignGuidanceCalculatorUtils.collectBreadcrumbTreeForGuidances(exprGuidances, mapGuidanceKeyToBreadcrumbTree,
                expressionAndBreadcrumb.getBreadcrumbs());
      }
    }
    // Handle case of no guidance.
    if (allGuidances.isEmpty()) {
      // Even with no guidance, the parse-error flag is carried so callers still learn that
      // extraction or calculation failed.
      return DesignGuidanceResultSummary.buildSummary(DesignGuidanceResultBuilder.emptyDesignGuidanceResult(),
          hasParseError);
    }
    // Populate breadcrumbs
    List<DesignGuidanceResult> designGuidanceResults = DesignGuidanceCalculatorUtils.combineGuidanceBreadcrumbsAsMessageParameters(allGuidances,
        mapGuidanceKeyToBreadcrumbTree, serviceContextProvider);

    return DesignGuidanceResultSummary.buildSummary(designGuidanceResults, hasParseError);
  }

  @Override
  public List<String> getKeys() {
    // A new mutable list is built on every call.
    return Lists.newArrayList(DECISION_CALCULATOR_KEY);
  }

  @Override
  public Long getVersion() {
    return calculatorVersion;
  }

  @Override
  public Long getType() {
    return AppianTypeLong.DECISION;
  }

  /**
   * Wraps the decision with id -1L and a fresh ContentData that has an empty role map, while the
   * caller's role map is passed as the wrapper's last argument.
   */
  private ReferencesExtractor runAndReturnExpressionsExtractor(ContentData contentData) {
    Decision decision = (Decision) contentData.getContent();

    ObjectData<ContentHaul, Long, String, Object, Object> ixData = new ObjectData<>(
            Type.CONTENT,
            -1L,
            decision.getUuid(),
            AppianTypeLong.DECISION,
            new ContentData(decision, new ContentRoleMap(), null),
            contentData.getRoleMap()
    );

    ReferencesExtractor expressionsExtractor = ReferencesExtractor.builder()
            .add(ixData)
            .onlyExtractExpressions(true)
            .build();
    // Runs before returning so that getFailed and getExpressions read completed results in
    // getDesignGuidance.
    expressionsExtractor.execute();
    return expressionsExtractor;
  }
}
