/*
 * Holds the lookup from operator type to executor, and buildFromList keys each executor by its own
 * getOperatorType.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Maps each operator type (isNull, between, etc) to its executor.
 * Use the static buildFromList method to build the provider.
 */
public class DecisionOperatorExecProvider {

    private final Map<DecisionOperatorType, DecisionOperatorExec> operatorTypeToOpExec;

    /**
     * The map is kept as given, without copying.
     */
    public DecisionOperatorExecProvider(Map<DecisionOperatorType, DecisionOperatorExec> operatorTypeToOpExec) {
        this.operatorTypeToOpExec = operatorTypeToOpExec;
    }

    public Optional<DecisionOperatorExec> getOperatorExec(DecisionOperatorType operatorType) {
        // An unregistered type yields an empty Optional rather than an exception.
        return Optional.ofNullable(operatorTypeToOpExec.get(operatorType));
    }

    public static DecisionOperatorExecProvider buildFromList(List<DecisionOperatorExec> operatorExecs) {
        ImmutableMap.Builder<DecisionOperatorType, DecisionOperatorExec> mapBuilder = ImmutableMap.builder();
        for (DecisionOperatorExec opExec : operatorExecs) {
            // Guava's builder rejects duplicate keys at build(), so two executors reporting the
            // same type make buildFromList throw IllegalArgumentException.
            mapBuilder.put(opExec.getOperatorType(), opExec);
        }
        return new DecisionOperatorExecProvider(mapBuilder.build());
    }
}
