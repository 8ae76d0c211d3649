/*
 * Implements a script function that takes one decision definition and reports which of its rules
 * overlap. DecisionUniqueCheck fills a list of rule groups, where each group overlaps on every
 * input. Each group is then expanded into a per-rule set of the other rule ids. Those ids are
 * turned into 1-based positions in the rule list and rendered as a localized message. The result
 * is a dictionary keyed by rule id, or the dictionary type's default when no group is found.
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
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Checks a table to determine if it is unique and returns a Dictionary mapping each overlapping
 * rule id to a message listing the indices of the rules it overlaps with.
 *
 */
public class CheckForUniquenessFunction extends PublicFunction
{
  // 1.Input: decision definition
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_checkForUniqueness");

  private final TypeService typeService;
  private static final String OVERLAP_MULTIPLE_TEXT_KEY = "overlap.multiple.tooltip";
  private static final String OVERLAP_SINGLE_TEXT_KEY = "overlap.single.tooltip";
  private static final String OVERLAP_SEPARATOR = ", ";
  private final DecisionUniqueCheck uniqueCheck;

  public CheckForUniquenessFunction(TypeService typeService, DecisionUniqueCheck uniqueCheck)
  {
    this.typeService = typeService;
    this.uniqueCheck = uniqueCheck;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context)
    throws ScriptException
  {
    // The argument check runs before value[0] is read, so the definition is only built from an
    // argument that passed it.
    nullCheck(value, 1, 1);
    DecisionDefinition decisionDefinition = new DecisionDefinition(value[0].toTypedValue(), typeService);
    List<DecisionRule> rules = decisionDefinition.getRules();

    List<List<DecisionRule>> overlappingRules = new ArrayList<List<DecisionRule>>();
    // The check appends into overlappingRules in place rather than returning a value; each inner
    // list is one group of rules that overlap across all inputs.
    uniqueCheck.checkForUniqueness(rules, decisionDefinition.getInputs(), overlappingRules);

    if (overlappingRules.isEmpty())
    {
      // With no overlaps the caller gets the default dictionary value, not a dictionary with empty
      // keys.
      return Type.DICTIONARY.getDefault();
    }

    //Have list of all lists, need a map of the rule key to the rules that are non-unique
    //Used a TreeMap so that the dictionary will always be in the same order
    Map<Integer, Set<Integer>> ruleToOverlappingRules = new TreeMap<Integer, Set<Integer>>();
    // A rule can sit in several groups, so its set collects ids from all of them, and the HashSet
    // drops repeats; for example, groups [A,B] and [A,C] give A->{B,C}, B->{A} and C->{A}.
    for(List<DecisionRule> overlappedRules: overlappingRules)
    {
      for (DecisionRule fromRule : overlappedRules)
      {
        Integer fromRuleId = fromRule.getId();
        Set<Integer> overlappingIds = ruleToOverlappingRules.get(fromRuleId);
        if (overlappingIds == null)
        {
          overlappingIds = new HashSet<Integer>();
          ruleToOverlappingRules.put(fromRuleId, overlappingIds);
        }

        for (DecisionRule toRule : overlappedRules)
        {
          // Comparing ids keeps a rule out of its own overlap set.
          if (!fromRuleId.equals(toRule.getId()))
          {
            overlappingIds.add(toRule.getId());
          }
        }
      }
    }

    return buildReturnDictionary(context, rules, ruleToOverlappingRules);
  }

  private Value buildReturnDictionary(AppianScriptContext context, List<DecisionRule> rules, Map<Integer, Set<Integer>> ruleToOverlappingRules)
  {
    Map<Integer,Integer> idToIndex = new HashMap<>();
    //Need to build a rule id to index mapping
    for(int i = 1; i <= rules.size(); i++)
    {
      // Positions are 1-based, so the first rule in the list is shown as 1; if two rules share an
      // id, the later position wins.
      idToIndex.put(rules.get(i - 1).getId(), i);
    }

    // Add Error Messages
    int numEntries = ruleToOverlappingRules.size();
    // keys and values are parallel arrays filled in TreeMap order, so the keys come out in
    // ascending rule id.
    String[] keys = new String[numEntries];
    Value[] values = new Value[numEntries];
    int i = 0;
    for (Map.Entry<Integer, Set<Integer>> entry : ruleToOverlappingRules.entrySet())
    {
      // The key is the rule id, while the message text lists positions, not ids.
      keys[i] = Integer.toString(entry.getKey());

      //TreeSet keeps the overlapping rule indices sorted
      TreeSet<Integer> sortedIndexList = new TreeSet<Integer>();
      for (Integer overlapId : entry.getValue())
      {
        sortedIndexList.add(idToIndex.get(overlapId));
      }

      List<String> indexList = new ArrayList<String>();
      // The TreeSet holds Integers, so the order is numeric: positions 10, 2 and 9 become "2",
      // "9", "10", not string order.
      for (Integer index : sortedIndexList)
      {
        indexList.add(index.toString());
      }

      // The message is written straight into values[i], which matches keys[i] set above.
      getMessageForIndices(context, values, i, indexList);

      i++;
    }

    return Type.DICTIONARY.valueOf(new Dictionary(keys, values));
  }

  private void getMessageForIndices(AppianScriptContext context, Value[] values, int i, List<String> indexList)
  {
    // With exactly one other rule, the single-overlap text gets that position. Any other size,
    // including an empty list, uses the multiple text with positions joined as, for example, "1,
    // 3".
    if (indexList.size() == 1)
    {
      values[i] = Type.STRING.valueOf(ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, OVERLAP_SINGLE_TEXT_KEY, context.getLocale(), new Object[]{indexList.get(0)}));
    }
    else
    {
      values[i] = Type.STRING.valueOf(ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, OVERLAP_MULTIPLE_TEXT_KEY, context.getLocale(), new Object[]{String.join(OVERLAP_SEPARATOR, indexList)}));
    }
  }

  @Override
  public boolean hideFromTrace()
  {
    return true;
  }
}
