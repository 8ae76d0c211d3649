/*
 * Clears the cell validation entries of one decision table column and rebuilds the synced state
 * dictionary for the remaining cells. eval reads four arguments in KEYWORDS order and uses the
 * column's type to decide whether it is an input or an output column. It then walks every rule's
 * cells of that kind. Cells in the column lose their key in a copy of cellValidationMap, and cells
 * outside it have their syncStateVarDict entry copied over. Both results come back in one map
 * keyed by MAP_PARAMETERS.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.DictionaryBuilder;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;
import com.torneno.decisiondesigner.DecisionCdtConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;
import com.torneno.type.cdt.DecisionRuleOutput;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

public class RemoveCellValidationsFunction extends PublicFunction {

    public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_removeCellValidations");
    /**
     * Order matters: eval reads value[0] to value[3] as rules, column, cellValidationMap and
     * syncStateVarDict.
     */
    private static final String[] KEYWORDS = new String[] {"rules", "column", "cellValidationMap", "syncStateVarDict"};
    private static final String[] MAP_PARAMETERS = new String[] {"cellValidationMap", "syncStateVarDict"};
    private final TypeService typeService;

    public RemoveCellValidationsFunction(TypeService typeService) {
        this.typeService = typeService;
        setKeywords(KEYWORDS);
    }

    @Override
    public boolean requiresKeywords() {
        return true;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, 4, 4);
        List<DecisionRule> rules = DecisionRule.listOf(value[0].toTypedValue(), typeService);
        ImmutableDictionary cellValidationMap = (ImmutableDictionary) value[2].getValue();
        // The builder starts from the incoming map, so every entry not removed below passes
        // through unchanged.
        FluentImmutableDictionary cellValidationMapResultBuilder = FluentImmutableDictionary.fromExistingImmutableDictionary(cellValidationMap);

        Dictionary syncStateVarDict = (Dictionary) value[3].getValue();
        // The keys are copied into a set once, so each cell's membership test is a hash lookup.
        Set<String> syncStateVarDictKeys = Sets.newHashSet(syncStateVarDict.getKeys());
        // Unlike the validation map, this result starts empty and keeps only the entries copied in
        // the loops. Keys of cells in the column are dropped, as are keys that belong to no cell
        // of this column's kind.
        DictionaryBuilder syncStateVarDictResultBuilder =  DictionaryBuilder.builder();
        Value<?> columnValue = value[1];
        Type columnValueType = columnValue.getType();
        if(DecisionCdtConstants.DECISION_INPUT_TYPE.equals(columnValueType)) {
            DecisionInput input = new DecisionInput(columnValue.toTypedValue(), typeService);
            Integer columnId = input.getId();
            for (DecisionRule rule : rules) {
                List<DecisionRuleInput> ruleInputs = rule.getInputs();
                for (DecisionRuleInput ruleInput : ruleInputs) {
                    // Cells are keyed by their id as a string. With column id 3, a rule input with
                    // id 10 and decision input id 3 loses key "10" from the validation map. A rule
                    // input with id 11 and decision input id 4 keeps key "11" in the sync
                    // dictionary if that key was there.
                    String ruleInputId = String.valueOf(ruleInput.getId());
                    // columnId is the receiver, so the comparison is by Integer value and a null
                    // decision input id counts as not matching.
                    if (!columnId.equals(ruleInput.getDecisionInputId())) {
                        if (syncStateVarDictKeys.contains(ruleInputId)) {
                            syncStateVarDictResultBuilder.add(ruleInputId, (Value) syncStateVarDict.get(ruleInputId));
                        }
                        continue;
                    }
                    cellValidationMapResultBuilder.remove(ruleInputId);
                }
            }
        }
        else if(DecisionCdtConstants.DECISION_OUTPUT_TYPE.equals(columnValueType)) {
            DecisionOutput output = new DecisionOutput(columnValue.toTypedValue(), typeService);
            Integer columnId = output.getId();
            for (DecisionRule rule : rules) {
                List<DecisionRuleOutput> ruleOutputs = rule.getOutputs();
                for (DecisionRuleOutput ruleOutput : ruleOutputs) {
                    String ruleOutputId = String.valueOf(ruleOutput.getId());
                    // Same rule as the input branch, applied to output cells matched on their
                    // decision output id.
                    if(!columnId.equals((ruleOutput.getDecisionOutputId()))) {
                        if (syncStateVarDictKeys.contains(ruleOutputId)) {
                            syncStateVarDictResultBuilder.add(ruleOutputId, (Value) syncStateVarDict.get(ruleOutputId));
                        }
                        continue;
                    }
                    cellValidationMapResultBuilder.remove(ruleOutputId);
                }
            }
        }
        else {
            // Any other column type stops evaluation, so no partial result is returned.
            throw new IllegalArgumentException("Expected DecisionOutput or DecisionInput for column");
        }
        // Values are listed in MAP_PARAMETERS order. The pruned validation map is paired with
        // cellValidationMap and the rebuilt dictionary with syncStateVarDict.
        ImmutableDictionary immutableDictionary =  new ImmutableDictionary(MAP_PARAMETERS, new Value[]{
                cellValidationMapResultBuilder.toValue(),
                Type.DICTIONARY.valueOf(syncStateVarDictResultBuilder.build())
        });
        return Type.MAP.valueOf(immutableDictionary);
    }
}
