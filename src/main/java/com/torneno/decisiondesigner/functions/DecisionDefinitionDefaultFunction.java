/*
 * Builds the starting decision a designer sees: a table with the UNIQUE hit policy, two inputs,
 * one single-value output named output and four empty rules. getDefaultDefinition does the
 * building, and eval only converts the finished definition into an expression value.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.fn.designer.GenerateUuidFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.decisiondesigner.DecisionDefinitionBuilder;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;

/**
 * Function called to get the default value for a Decision DecisionDefinition CDT.
 */
public class DecisionDefinitionDefaultFunction extends PublicFunction {

    public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_decisionDefinitionDefault_appian_internal");

    private static final String OUTPUT_NAME = "output";
    /**
     * Number of blank rows created in the default table.
     */
    private static final int NUM_RULES = 4;

    private final TypeService typeService;

    public DecisionDefinitionDefaultFunction(TypeService typeService) {
        this.typeService = typeService;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        // Accepts exactly zero arguments.
        check(value, 0, 0);
        return API.typedValueToValue(getDefaultDefinition().toTypedValue());
    }

    public DecisionDefinition getDefaultDefinition() {
        DecisionDefinitionBuilder builder = DecisionDefinitionBuilder.builder(typeService)
            .hitPolicy(DecisionHitPolicy.UNIQUE)
            .inputs(
                DecisionDefinitionBuilder.Input.builder()
                    .id(1)
                    .build(),
                DecisionDefinitionBuilder.Input.builder()
                    .id(2)
                    .build())
            .outputs(
                DecisionDefinitionBuilder.Output.builder()
                    .id(1)
                    .name(OUTPUT_NAME)
                    .returnListType(false)
                    .build());

        // Each rule gets one empty equality condition per declared input and one empty output, so
        // every row has a cell for both inputs and for the single output.
        for (int i = 0; i < NUM_RULES; i++) {
            builder.ruleBuilder()
                .addInputEqual(null)
                .addInputEqual(null)
                .addOutput(null)
                .annotation("")
                .build();
        }

        // Each call generates its own uuid for the rule definition, so repeated calls do not reuse
        // one identifier.
        return builder.ruleDefinition(null, GenerateUuidFunction.generateUuid(), null)
                .build();
    }
}
