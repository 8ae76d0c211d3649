/*
 * Rewrites the allowed-labels and allowed-values expressions of every input and output metadata
 * entry of a decision into stored form. Each expression goes through a strict expression
 * transformer. If the transformer throws, the original text is kept, so the migration never fails
 * on a bad expression. The edited lists are written back to the decision after their entries are
 * changed in place.
 */
package com.torneno.decisiondesigner.migration;

import com.torneno.core.expr.ExpressionTransformer;
import com.torneno.core.expr.TypeTransformation;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.migration.Migration;
import com.torneno.rules.decisions.Decision;
import com.torneno.rules.decisions.inputs.DecisionInputMetadata;
import com.torneno.rules.decisions.inputs.DecisionInputMetadataList;
import com.torneno.rules.decisions.outputs.DecisionOutputMetadata;
import com.torneno.rules.decisions.outputs.DecisionOutputMetadataList;
import com.torneno.suiteapi.content.Content;

import java.util.function.Consumer;

/**
 * Migration step to externalize allowed values / labels expressions for Decisions.
 */
class ExternalizeDecisionAllowedValuesMigration implements Migration {

    static final String MIGRATION_NAME = "ExternalizeDecisionAllowedValues";

    /**
     * Strict transformer that produces the stored form; injectable through the second constructor.
     */
    private final ExpressionTransformer.StrictExpressionTransformer transformer;

    ExternalizeDecisionAllowedValuesMigration() {
        // The default uses the evaluation environment's strict transformer.
        this(EvaluationEnvironment.getStrictExpressionTransformer());
    }

    ExternalizeDecisionAllowedValuesMigration(ExpressionTransformer.StrictExpressionTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void migrate(final Content content) {
        if (!(content instanceof Decision)) {
            throw new IllegalArgumentException("Excpected Content to be of type Decision, was "
                    + content.getClass().getSimpleName());
        }
        final Decision decision = (Decision) content;
        final DecisionInputMetadataList inputs = decision.getInputMetadataList();
        // A null list is skipped; an empty list changes nothing but is still set back on the
        // decision.
        if (inputs != null) {
            for (DecisionInputMetadata input : inputs) {
                externalizeExpression(input.getAllowedLabelsExpr(), input::setAllowedLabelsExpr);
                externalizeExpression(input.getAllowedValuesExpr(), input::setAllowedValuesExpr);
            }
            // Writes the list back so the decision holds the entries edited in place.
            decision.setInputMetadataList(inputs);
        }
        final DecisionOutputMetadataList outputs = decision.getOutputMetadataList();
        if (outputs != null) {
            for (DecisionOutputMetadata output : outputs) {
                externalizeExpression(output.getAllowedLabelsExpr(), output::setAllowedLabelsExpr);
                externalizeExpression(output.getAllowedValuesExpr(), output::setAllowedValuesExpr);
            }
            decision.setOutputMetadataList(outputs);
        }
    }

    /**
     * Catches any Exception and falls back to the original string, including null. The setter is
     * always called, so the field is rewritten even when its value is unchanged.
     */
    private void externalizeExpression(final String expression, final Consumer<String> expressionSetter) {
        String externalizedExpression;
        try {
            externalizedExpression = transformer.toStoredForm(expression, null,
                    TypeTransformation.TYPE_NAMESPACE_TO_TYPE_ID_FALLING_BACK_TO_LATEST_DEACTIVATED_VERSION);
        } catch (Exception e) {
            externalizedExpression = expression;
        }
        expressionSetter.accept(externalizedExpression);
    }

    @Override
    public String getName() {
        return MIGRATION_NAME;
    }

}
