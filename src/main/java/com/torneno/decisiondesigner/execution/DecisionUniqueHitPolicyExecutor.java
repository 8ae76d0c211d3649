/*
 * Enforces the unique hit policy. It decides whether a decision table may be treated as having
 * non-overlapping rows, and throws DECISION_DEFINITION_NOT_UNIQUE when it may not. Otherwise it
 * hands evaluation to the first-hit executor.
 */
package com.torneno.decisiondesigner.execution;

import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.decisiondesigner.exceptions.DecisionActionException;
import com.torneno.decisiondesigner.functions.checks.DecisionUniqueCheck;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.DecisionDefinition;

public class DecisionUniqueHitPolicyExecutor implements DecisionHitPolicyExecutor {

    private final DecisionFirstHitPolicyExecutor firstHitPolicyExecutor;
    private final DecisionUniqueCheck uniqueCheck;

    public DecisionUniqueHitPolicyExecutor(DecisionFirstHitPolicyExecutor firstHitPolicyExecutor, DecisionUniqueCheck uniqueCheck) {
        this.firstHitPolicyExecutor = firstHitPolicyExecutor;
        this.uniqueCheck = uniqueCheck;
    }

    @Override
    public DecisionHitPolicy getHitPolicy() {
        return DecisionHitPolicy.UNIQUE;
    }

    @Override
    public DecisionExecutionResult execute(
            DecisionDefinition table,
            DecisionHitCalculator hitCalculator,
            boolean shouldValidate
    ) throws AppianException {
        // The flag has three states. FALSE always fails, and TRUE skips the uniqueness check. Null
        // runs uniqueCheck only when shouldValidate is set, and null without validation passes
        // straight through.
        Boolean isUnique = table.isIsUnique();
        if (Boolean.FALSE.equals(isUnique)
        		|| (shouldValidate
        				&& !Boolean.TRUE.equals(isUnique)
        				&& (!uniqueCheck.isTableUnique(table)))) {
            throw new DecisionActionException(ErrorCode.DECISION_DEFINITION_NOT_UNIQUE);
        }
        // The same table, calculator and validation flag are passed on unchanged.
        return firstHitPolicyExecutor.execute(table, hitCalculator, shouldValidate);
    }
}
