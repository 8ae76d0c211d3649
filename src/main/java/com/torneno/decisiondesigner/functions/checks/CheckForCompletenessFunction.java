/*
 * Exposes a script function that takes one decision definition and returns a dictionary of
 * localized tooltips, keyed by input id, listing the ranges of each input that no rule covers. For
 * each input it asks DecisionCompleteCheck for a type helper, runs the completeness check with
 * that helper, and turns the overall range and the missing ranges into display strings. Inputs
 * with nothing missing are left out, and if no input has anything missing the default dictionary
 * is returned.
 */
package com.torneno.decisiondesigner.functions.checks;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Decision Table Function to check for Gaps
 *
 */
public class CheckForCompletenessFunction extends PublicFunction {
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_checkForCompleteness");

  private final TypeService typeService;
  private static final String MISSING_TEXT_KEY = "missing.tooltip";
  private static final String MISSING_SEPARATOR = ", ";

  private final DecisionCompleteCheck completeCheck;

  public CheckForCompletenessFunction(TypeService typeService, DecisionCompleteCheck completeCheck) {
    this.typeService = typeService;
    this.completeCheck = completeCheck;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) throws ScriptException {
    // Requires exactly one argument, the decision definition.
    nullCheck(args, 1, 1);
    final DecisionDefinition decisionDefinition = new DecisionDefinition(args[0].toTypedValue(),
        typeService);

    final List<DecisionRule> rules = decisionDefinition.getRules();
    final Map<String, Value> inputIdToMessage = new HashMap<>();
    /*
     * Tooltip message Dictionary
     * { 1: "GAP1, GAP2", // inputId : tooltip listing the missing ranges
     *   2: "GAP1, GAP2", // inputIds not included when there are no missing ranges
     *    ...
     * }
     */
    for (DecisionInput input : decisionDefinition.getInputs()) {
      // This same helper is passed to the check and to every string conversion below, so values
      // are formatted by the type they were compared with.
      final TypeBoundsHelper helper = completeCheck.getHelper(input);
      Optional<OverallRangeAndMissingRanges> completeResult = completeCheck.checkForCompleteness(rules, input, helper);
      // An empty result adds no entry for this input.
      if (completeResult.isPresent()) {
        OverallRangeAndMissingRanges rangeAndMissingRanges = completeResult.get();
        List<Range> missingRanges = rangeAndMissingRanges.getMissingRanges();
        List<String> rangeStrings = new ArrayList<>();
        Session session = context.getSession();
        // The strings follow range order: first anything below the overall range, then each gap (a
        // single gap can yield several strings), then anything above it.
        rangeStrings.addAll(helper.getMinRangeString(rangeAndMissingRanges.getOverallRange(), session));
        rangeStrings.addAll(
            missingRanges.stream().flatMap(range -> range.toStringsFromHelper(helper, session).stream())
                .collect(Collectors.toList()));
        rangeStrings.addAll(helper.getMaxRangeString(rangeAndMissingRanges.getOverallRange(), session));
        // An input whose three string sources are all empty gets no entry, even when the check
        // returned a result.
        if (!rangeStrings.isEmpty()) {
          // The key is the input id as text. All range strings are joined with ", " and passed as
          // the single argument of the tooltip message.
          inputIdToMessage.put(input.getId().toString(),
              Type.STRING.valueOf(ResourceFromBundleAppianInternal
                  .getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, MISSING_TEXT_KEY,
                      context.getLocale(), new Object[] {String.join(MISSING_SEPARATOR, rangeStrings)})));
        }
      }
    }
    // When no input has missing ranges, the type's default dictionary is returned instead of a
    // dictionary built from an empty map.
    return inputIdToMessage.isEmpty() ? Type.DICTIONARY.getDefault() : Type.DICTIONARY.valueOf(
        Dictionary.of(inputIdToMessage, context.getSession()));
  }

  @Override
  public boolean hideFromTrace() {
    return true;
  }

}
